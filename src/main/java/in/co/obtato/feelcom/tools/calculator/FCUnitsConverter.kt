/*
 * Converts a typed value between units of a category chosen in a spinner and shows the result in a
 * text view. onCreateView loads one string array per category and wraps each in an adapter.
 * onStart then attaches the listeners, so every view and adapter must already exist. A category
 * change puts that category's adapter into both unit spinners, picks default units and recomputes.
 * Temperature is converted by formula in convertTemp; any other category looks up a multiplier in
 * an SQLite database through the ConvertUnit background task, and typing reuses that cached
 * multiplier through onlyMultiply. Shared fields carry the current units, value, multiplier and
 * result between these paths.
 */
package `in`.co.obtato.feelcom.tools.calculator

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.database.DatabaseHandler
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.string.FCStringFunctions

/**
 * The listeners, the helper methods and the inner ConvertUnit task all share this class's fields.
 * Only the task's doInBackground runs off the main thread, and it reads just its captured unit
 * pair and the activity.
 */
class FCUnitsConverter : Fragment() {
	private lateinit var mainActivity: MainActivity
	private lateinit var fragmentView: View

	/**
	 * Database file name passed to DatabaseHandler on every lookup.
	 */
	private val unitsConverterDBName = "feelcom_units.sqlite"
	private var categoryString = ""
	private var fromValueString = ""
	private var fromUnit = ""
	private var toUnit = ""
	/**
	 * multiplierString holds the last looked-up multiplier as text and multiplier holds its parsed
	 * value. multiplier starts at 1.0, so before any lookup finishes, onlyMultiply shows the input
	 * unchanged.
	 */
	private var multiplierString = "1"
	private var multiplier: Double = 1.0
	private var resultString = "0"
	/**
	 * The last parsed input; onPostExecute multiplies whatever value this holds when the query
	 * returns.
	 */
	private var fromValue: Double = 0.0
	private var result: Double = 0.0
	private val multiplierSet = true

	private lateinit var categorySpinner: Spinner
	private lateinit var fromUnitSpinner: Spinner
	private lateinit var toUnitSpinner: Spinner
	private lateinit var fromValueView: EditText
	private lateinit var resultView: TextView
	/**
	 * One unit list per category, loaded from string array resources. The default selections in
	 * onStart index into these lists, so each must be long enough; the plane angle list, for
	 * example, needs at least five entries.
	 */
	private lateinit var areaUnits: Array<String>
	private lateinit var dataStorageUnits: Array<String>
	private lateinit var dataTransferUnits: Array<String>
	private lateinit var energyUnits: Array<String>
	private lateinit var frequencyUnits: Array<String>
	private lateinit var fuelEconomyUnits: Array<String>
	private lateinit var lengthUnits: Array<String>
	private lateinit var massUnits: Array<String>
	private lateinit var planeAngleUnits: Array<String>
	private lateinit var pressureUnits: Array<String>
	private lateinit var speedUnits: Array<String>
	private lateinit var temperatureUnits: Array<String>
	private lateinit var timeUnits: Array<String>
	private lateinit var volumeUnits: Array<String>
	/**
	 * Each adapter is shared by both unit spinners of its category, so a selection position refers
	 * to the same entry in either spinner.
	 */
	private lateinit var areaUnitsAdapter: ArrayAdapter<String>
	private lateinit var dataStorageUnitsAdapter: ArrayAdapter<String>
	private lateinit var dataTransferUnitsAdapter: ArrayAdapter<String>
	private lateinit var energyUnitsAdapter: ArrayAdapter<String>
	private lateinit var frequencyUnitsAdapter: ArrayAdapter<String>
	private lateinit var fuelEconomyUnitsAdapter: ArrayAdapter<String>
	private lateinit var lengthUnitsAdapter: ArrayAdapter<String>
	private lateinit var massUnitsAdapter: ArrayAdapter<String>
	private lateinit var planeAngleUnitsAdapter: ArrayAdapter<String>
	private lateinit var pressureUnitsAdapter: ArrayAdapter<String>
	private lateinit var speedUnitsAdapter: ArrayAdapter<String>
	private lateinit var temperatureUnitsAdapter: ArrayAdapter<String>
	private lateinit var timeUnitsAdapter: ArrayAdapter<String>
	private lateinit var volumeUnitsAdapter: ArrayAdapter<String>

	/**
	 * Builds the view, the lists and the adapters only. The listeners come later, in onStart,
	 * which relies on every lateinit field set here.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		fragmentView = inflater.inflate(R.layout.units_converter_layout, container, false)

		// This cast fails if the host is not a MainActivity; the activity supplies the resources,
		// the toast and the toolbar.
		mainActivity = activity as MainActivity
		// Records this fragment and a parent class name in the shared FCMainData; the toolbar
		// title is read from that same object rather than set here.
		FCMainData.currentFragmentClass = this.javaClass.canonicalName!!
		FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
		mainActivity.toolbar.title = FCMainData.currentTitle

		areaUnits = mainActivity.resources.getStringArray(R.array.uc_area_units)
		dataStorageUnits = mainActivity.resources.getStringArray(R.array.uc_data_storage)
		dataTransferUnits = mainActivity.resources.getStringArray(R.array.uc_data_transfer)
		energyUnits = mainActivity.resources.getStringArray(R.array.uc_energy)
		frequencyUnits = mainActivity.resources.getStringArray(R.array.uc_frequency)
		fuelEconomyUnits = mainActivity.resources.getStringArray(R.array.uc_fuel_efficiency)
		lengthUnits = mainActivity.resources.getStringArray(R.array.uc_length)
		massUnits = mainActivity.resources.getStringArray(R.array.uc_mass)
		planeAngleUnits = mainActivity.resources.getStringArray(R.array.uc_plane_angle)
		pressureUnits = mainActivity.resources.getStringArray(R.array.uc_pressure)
		speedUnits = mainActivity.resources.getStringArray(R.array.uc_speed)
		temperatureUnits = mainActivity.resources.getStringArray(R.array.uc_temperature)
		timeUnits = mainActivity.resources.getStringArray(R.array.uc_time)
		volumeUnits = mainActivity.resources.getStringArray(R.array.uc_volume)

		categorySpinner = fragmentView.findViewById(R.id.unitCategories)
		fromUnitSpinner = fragmentView.findViewById(R.id.fromUnit)
		toUnitSpinner = fragmentView.findViewById(R.id.toUnit)
		fromValueView = fragmentView.findViewById(R.id.fromValue)
		resultView = fragmentView.findViewById(R.id.resultView)

		// Every category gets its own adapter with the platform spinner item and dropdown layouts.
		// The category spinner's order, not this order, decides which adapter a position picks:
		// position 1 is data transfer and position 2 is data storage.
		areaUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, areaUnits)
		areaUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		dataTransferUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, dataTransferUnits)
		dataTransferUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		dataStorageUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, dataStorageUnits)
		dataStorageUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		energyUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, energyUnits)
		energyUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		frequencyUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, frequencyUnits)
		frequencyUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		fuelEconomyUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, fuelEconomyUnits)
		fuelEconomyUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		lengthUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, lengthUnits)
		lengthUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		massUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, massUnits)
		massUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		planeAngleUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, planeAngleUnits)
		planeAngleUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		pressureUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, pressureUnits)
		pressureUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		speedUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, speedUnits)
		speedUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		temperatureUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, temperatureUnits)
		temperatureUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		timeUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, timeUnits)
		timeUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		volumeUnitsAdapter = ArrayAdapter(mainActivity, android.R.layout.simple_spinner_item, volumeUnits)
		volumeUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

		return fragmentView
	}

	/**
	 * Listeners are wired here, after onCreateView has set every view and adapter they touch.
	 */
	override fun onStart() {
		super.onStart()

		// Position 6 maps to the length branch below.
		categorySpinner.setSelection(6)

		// Puts the category's adapter into both unit spinners, picks default units by position,
		// then recomputes.
		categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {

				// Positions must match the order of entries in the category spinner. Position 11
				// must be the entry whose text is "Temperature", because this branch tests the
				// position while the unit and text listeners test the text.
				when (position) {
					// Example: area starts with its second unit converted into its first.
					0 -> {
						fromUnitSpinner.adapter = areaUnitsAdapter
						toUnitSpinner.adapter = areaUnitsAdapter
						fromUnitSpinner.setSelection(1)
						toUnitSpinner.setSelection(0)
						calculateResult()
					}
					1 -> {
						fromUnitSpinner.adapter = dataTransferUnitsAdapter
						toUnitSpinner.adapter = dataTransferUnitsAdapter
						fromUnitSpinner.setSelection(0)
						toUnitSpinner.setSelection(1)
						calculateResult()
					}
					2 -> {
						fromUnitSpinner.adapter = dataStorageUnitsAdapter
						toUnitSpinner.adapter = dataStorageUnitsAdapter
						fromUnitSpinner.setSelection(1)
						toUnitSpinner.setSelection(2)
						calculateResult()
					}
					3 -> {
						fromUnitSpinner.adapter = energyUnitsAdapter
						toUnitSpinner.adapter = energyUnitsAdapter
						fromUnitSpinner.setSelection(0)
						toUnitSpinner.setSelection(3)
						calculateResult()
					}
					4 -> {
						fromUnitSpinner.adapter = frequencyUnitsAdapter
						toUnitSpinner.adapter = frequencyUnitsAdapter
						fromUnitSpinner.setSelection(0)
						toUnitSpinner.setSelection(1)
						calculateResult()
					}
					5 -> {
						fromUnitSpinner.adapter = fuelEconomyUnitsAdapter
						toUnitSpinner.adapter = fuelEconomyUnitsAdapter
						fromUnitSpinner.setSelection(2)
						toUnitSpinner.setSelection(0)
						calculateResult()
					}
					6 -> {
						fromUnitSpinner.adapter = lengthUnitsAdapter
						toUnitSpinner.adapter = lengthUnitsAdapter
						fromUnitSpinner.setSelection(1)
						toUnitSpinner.setSelection(2)
						calculateResult()
					}
					7 -> {
						fromUnitSpinner.adapter = massUnitsAdapter
						toUnitSpinner.adapter = massUnitsAdapter
						fromUnitSpinner.setSelection(1)
						toUnitSpinner.setSelection(2)
						calculateResult()
					}
					8 -> {
						fromUnitSpinner.adapter = planeAngleUnitsAdapter
						toUnitSpinner.adapter = planeAngleUnitsAdapter
						fromUnitSpinner.setSelection(0)
						toUnitSpinner.setSelection(4)
						calculateResult()
					}
					9 -> {
						fromUnitSpinner.adapter = pressureUnitsAdapter
						toUnitSpinner.adapter = pressureUnitsAdapter
						fromUnitSpinner.setSelection(2)
						toUnitSpinner.setSelection(1)
						calculateResult()
					}
					10 -> {
						fromUnitSpinner.adapter = speedUnitsAdapter
						toUnitSpinner.adapter = speedUnitsAdapter
						fromUnitSpinner.setSelection(2)
						toUnitSpinner.setSelection(3)
						calculateResult()
					}
					11 -> {
						fromUnitSpinner.adapter = temperatureUnitsAdapter
						toUnitSpinner.adapter = temperatureUnitsAdapter
						fromUnitSpinner.setSelection(0)
						toUnitSpinner.setSelection(1)
						// Temperature has no database multiplier, so it is converted by formula
						// instead.
						convertTemp()
					}
					12 -> {
						fromUnitSpinner.adapter = timeUnitsAdapter
						toUnitSpinner.adapter = timeUnitsAdapter
						fromUnitSpinner.setSelection(3)
						toUnitSpinner.setSelection(4)
						calculateResult()
					}
					13 -> {
						// Each spinner's adapter must be set before its setSelection call, since
						// the index refers to the adapter attached at that moment.
						fromUnitSpinner.adapter = volumeUnitsAdapter
						fromUnitSpinner.setSelection(1)
						toUnitSpinner.adapter = volumeUnitsAdapter
						toUnitSpinner.setSelection(2)
						calculateResult()
					}
				}
			}

			// Leaves the units and the result as they are when no category is selected.
			override fun onNothingSelected(parentView: AdapterView<*>) {

			}
		}

		// A change of the from unit recomputes: by formula for temperature, otherwise through a
		// fresh database lookup for the new pair.
		fromUnitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
				categoryString = categorySpinner.selectedItem.toString()
				if (categoryString == "Temperature") {
					convertTemp()
				}else {
					calculateResult()
				}
			}
			override fun onNothingSelected(parentView: AdapterView<*>) {}
		}

		// Same routing as the from-unit listener, applied to the to unit.
		toUnitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
				categoryString = categorySpinner.selectedItem.toString()
				if (categoryString == "Temperature") {
					convertTemp()
				}else {
					calculateResult()
				}
			}
			override fun onNothingSelected(parentView: AdapterView<*>) {}
		}

		// Recomputes on every text change; the helpers reread the text from the view rather than
		// using s.
		fromValueView.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable) {}
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				categoryString = categorySpinner.selectedItem.toString()
				if (categoryString == "Temperature") {
					convertTemp()
				}else {
					// Edits outside temperature skip the database and reuse the multiplier cached
					// by the last completed lookup.
					onlyMultiply()
				}
			}
		})

	}

	/**
	 * Reads both unit names and the input value, then looks up the multiplier on a background
	 * task. Empty input shows a toast; the multiplier of the chosen pair is still looked up, so
	 * that a value typed afterwards uses it.
	 */
	private fun calculateResult() {
		// fromUnit and toUnit must be set before ConvertUnit is constructed, because the task
		// copies them into its lookup fields at construction.
		fromUnit = fromUnitSpinner.selectedItem.toString()
		toUnit = toUnitSpinner.selectedItem.toString()
		fromValueString = fromValueView.text.toString()
		if (fromValueString.isEmpty()) {
			mainActivity.fctoast("Please enter input value")
		}

		// fromValue is set before the task starts, so onPostExecute has a value to multiply.
		fromValue = FCStringFunctions.fcParseDouble(fromValueString)

		// The query runs off the main thread; onPostExecute then writes the result on the main
		// thread. The task keeps the pair chosen now, and its result is dropped if another pair or
		// category has been chosen meanwhile.
		ConvertUnit().execute()
	}

	// Reuses the multiplier from the last database lookup
	private fun onlyMultiply() {
		// Reads only the text, not the units, so the cached multiplier is assumed to belong to the
		// chosen pair.
		fromValueString = fromValueView.text.toString()
		// Empty input shows "0" and returns before fromValue or result change.
		if (fromValueString.isEmpty()) {
			resultView.text = "0"
			return
		}

		fromValue = FCStringFunctions.fcParseDouble(fromValueString)
		// Example: a multiplier of 1000 and an input of 2.5 give 2500.0. Double.toString switches
		// to exponent form, such as 1.0E7, at ten million and above.
		result = fromValue.times(multiplier)
		resultString = result.toString()
		resultView.text = resultString
	}

	/**
	 * Converts between Fahrenheit, Celsius and Kelvin by fixed formulas keyed on the exact unit
	 * names shown in the spinners; no database is used.
	 */
	private fun convertTemp() {
		fromUnit = fromUnitSpinner.selectedItem.toString()
		toUnit = toUnitSpinner.selectedItem.toString()
		fromValueString = fromValueView.text.toString()
		// Empty input shows "0" and leaves result unchanged.
		if (fromValueString.isEmpty()) {
			resultView.text = "0"
			return
		}

		fromValue = FCStringFunctions.fcParseDouble(fromValueString)

		// A from-unit name not listed here falls to the else branch, which passes the value
		// through.
		when (fromUnit) {
			"Fahrenheit" -> {
				if (toUnit == "Celsius"){
					// Example: 212 Fahrenheit gives (212 - 32) / 1.8 = 100 Celsius.
					result = (fromValue - 32) / 1.8
				} else if (toUnit == "Kelvin") {
					// The constant equals 5/9. Example: 32 Fahrenheit gives 491.67 * 5/9, about
					// 273.15 Kelvin.
					result = (fromValue + 459.67) * 0.5555555555555556
				} else {
					// The same unit, or any to-unit name not matched above, returns the input
					// unchanged.
					result = fromValue
				}
			}
			"Celsius" -> {
				if (toUnit == "Fahrenheit"){
					// Example: 100 Celsius gives 100 * 1.8 + 32 = 212 Fahrenheit.
					result = (fromValue * 1.8) + 32
				} else if (toUnit == "Kelvin") {
					result = fromValue + 273.15
				} else {
					result = fromValue
				}
			}
			"Kelvin" -> {
				if (toUnit == "Celsius"){
					result = fromValue - 273.15
				} else if (toUnit == "Fahrenheit") {
					// Example: 0 Kelvin gives 0 * 1.8 - 459.67 = -459.67 Fahrenheit.
					result = (fromValue * 1.8) - 459.67
				} else {
					result = fromValue
				}
			}
			else -> result = fromValue
		}
		resultString = result.toString()
		resultView.text = resultString
	}

	/**
	 * Lint suppression for an inner AsyncTask; as an inner class the task holds a reference to the
	 * fragment, through which it reads and writes the shared fields.
	 */
	@SuppressLint("StaticFieldLeak")
	private inner class ConvertUnit : AsyncTask<Void, Void, Cursor>() {
		private var database: SQLiteDatabase? = null
		/**
		 * Captured when calculateResult constructs the task, so a later change of fromUnit or
		 * toUnit does not alter what is queried.
		 */
		private val lookupFromUnit = fromUnit
		private val lookupToUnit = toUnit

		/**
		 * Opens the database and returns an open cursor; onPostExecute, not this method, closes
		 * the cursor and the connection.
		 */
		override fun doInBackground(vararg params: Void): Cursor {
			val  databaseHandler = DatabaseHandler(mainActivity, unitsConverterDBName)

			try {
				// On SQLException the error is only logged, and the method continues to the query.
				database = databaseHandler.openDataBase()
			} catch (e: SQLException) {
				Log.e(javaClass.toString(), "Error while connecting to database")
			}

			// The ? placeholders bind the two unit names, so names containing quotes need no
			// escaping.
			val sql = "SELECT multiplier FROM units_converter_table WHERE fromunit=? AND tounit=?"

			return database!!.rawQuery(sql, arrayOf(lookupFromUnit, lookupToUnit))
		}

		/**
		 * Runs on the main thread after doInBackground, so it may update resultView and the shared
		 * fields.
		 */
		override fun onPostExecute(dataCursor: Cursor) {
			val rowCount = dataCursor.count
			// Compares the captured pair with the current fields. calculateResult updates those
			// fields for every new pair, so an older task sees a mismatch.
			val pairStillChosen = lookupFromUnit == fromUnit && lookupToUnit == toUnit

			// The empty case and the outdated case both close the cursor and the database before
			// returning.
			if (rowCount == 0 || !pairStillChosen) {
				// Only the current pair reports a missing row; an outdated task returns without
				// touching the view.
				if (pairStillChosen) resultView.text = "Multiplier not found"
				dataCursor.close()
				database?.close()
				return
			}

			// Only the first matching row is read; any further rows for the same pair are ignored.
			dataCursor.moveToFirst()
			multiplierString = dataCursor.getString(0)
			dataCursor.close()
			database?.close()
			// The multiplier is cached here for onlyMultiply to reuse on later keystrokes.
			multiplier = FCStringFunctions.fcParseDouble(multiplierString)

			// Uses fromValue as it is now, which typing may have changed while the query ran.
			result = fromValue * multiplier
			resultString = result.toString()
			resultView.text = resultString
		}
	}
}
