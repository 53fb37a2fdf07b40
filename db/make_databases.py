#!/usr/bin/env python3
"""Builds the app's two SQLite assets; run from the project's root: python3 db/make_databases.py

feelcom_units.sqlite: units_converter_table(fromunit, tounit, multiplier), a row for each ordered
pair of two different units of one category (value in fromunit * multiplier = value in tounit).
Temperature has no rows: FCUnitsConverter converts it by formula. Each unit's factor below is its
size in the category's base unit (exact by definition where the definition is exact).
feelcom_tasks.sqlite: the empty todo table of the tasks manager.
"""
import math, os, sqlite3
import xml.etree.ElementTree as ET

MILE, US_GALLON, IMP_GALLON = 1609.344, 3.785411784e-3, 4.54609e-3
UNITS = {
    "uc_area_units": [("Square kilometer", 1e6), ("Square meter", 1), ("Square mile", MILE ** 2),
                      ("Square yard", 0.9144 ** 2), ("Square foot", 0.3048 ** 2), ("Square inch", 0.0254 ** 2),
                      ("Hectare", 1e4), ("Acre", 4046.8564224)],
    "uc_data_transfer": [("Bit per second", 1), ("Kilobit per second", 1e3), ("Kilobyte per second", 8e3),
                         ("Megabit per second", 1e6), ("Megabyte per second", 8e6),
                         ("Gigabit per second", 1e9), ("Gigabyte per second", 8e9)],
    "uc_data_storage": [("Bit", 1), ("Kilobit", 1e3), ("Kilobyte", 8e3), ("Megabit", 1e6), ("Megabyte", 8e6),
                        ("Gigabit", 1e9), ("Gigabyte", 8e9), ("Terabyte", 8e12)],
    "uc_energy": [("Joule", 1), ("Kilojoule", 1e3), ("Gram calorie", 4.184), ("Kilocalorie", 4184),
                  ("Watt hour", 3600), ("Kilowatt hour", 3.6e6), ("Electronvolt", 1.602176634e-19),
                  ("British thermal unit", 1055.05585262), ("Foot-pound", 1.3558179483314004)],
    "uc_frequency": [("Hertz", 1), ("Kilohertz", 1e3), ("Megahertz", 1e6), ("Gigahertz", 1e9)],
    "uc_fuel_efficiency": [("Miles per gallon (US)", MILE / US_GALLON / 1e6),
                           ("Miles per gallon (Imperial)", MILE / IMP_GALLON / 1e6), ("Kilometer per liter", 1)],
    "uc_length": [("Kilometer", 1e3), ("Meter", 1), ("Centimeter", 1e-2), ("Millimeter", 1e-3), ("Mile", MILE),
                  ("Yard", 0.9144), ("Foot", 0.3048), ("Inch", 0.0254), ("Nautical mile", 1852)],
    "uc_mass": [("Tonne", 1e3), ("Kilogram", 1), ("Gram", 1e-3), ("Milligram", 1e-6), ("Pound", 0.45359237),
                ("Ounce", 0.45359237 / 16), ("Stone", 0.45359237 * 14)],
    "uc_plane_angle": [("Degree", math.pi / 180), ("Radian", 1), ("Gradian", math.pi / 200), ("Milliradian", 1e-3),
                       ("Minute of arc", math.pi / 10800), ("Second of arc", math.pi / 648000)],
    "uc_pressure": [("Atmosphere", 101325), ("Bar", 1e5), ("Pascal", 1), ("Kilopascal", 1e3),
                    ("Pound per square inch", 0.45359237 * 9.80665 / 0.0254 ** 2), ("Torr", 101325 / 760)],
    "uc_speed": [("Mile per hour", MILE / 3600), ("Foot per second", 0.3048), ("Meter per second", 1),
                 ("Kilometer per hour", 1 / 3.6), ("Knot", 1852 / 3600)],
    "uc_time": [("Nanosecond", 1e-9), ("Microsecond", 1e-6), ("Millisecond", 1e-3), ("Second", 1), ("Minute", 60),
                ("Hour", 3600), ("Day", 86400), ("Week", 604800), ("Year", 365 * 86400)],
    "uc_volume": [("Cubic meter", 1), ("Liter", 1e-3), ("Milliliter", 1e-6), ("Gallon (US)", US_GALLON),
                  ("Quart (US)", US_GALLON / 4), ("Pint (US)", US_GALLON / 8), ("Cup (US)", US_GALLON / 16),
                  ("Gallon (Imperial)", IMP_GALLON), ("Cubic foot", 0.3048 ** 3), ("Cubic inch", 0.0254 ** 3)],
}

def rebuild(path, script, rows=()):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(script)
    if rows:
        db.executemany("INSERT INTO units_converter_table VALUES (?, ?, ?)", rows)
    db.commit()
    db.close()

# The unit names must be those that the app's spinners show.
arrays = {a.get("name"): [i.text for i in a] for a in ET.parse("src/main/res/values/arrays.xml").getroot()}
for name, units in UNITS.items():
    assert arrays[name] == [u for u, _ in units], name

rows = [(a, b, repr(fa / fb)) for units in UNITS.values() for a, fa in units for b, fb in units if a != b]
rebuild("src/main/assets/feelcom_units.sqlite",
        "CREATE TABLE units_converter_table (fromunit TEXT, tounit TEXT, multiplier TEXT);", rows)
rebuild("src/main/assets/feelcom_tasks.sqlite",
        "CREATE TABLE todo (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, task TEXT);")
print(len(rows), "unit pairs")
