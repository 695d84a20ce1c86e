/*
 * Keeps the actions' message texts as key and text pairs in one ListResourceBundle built when the
 * class loads, and getString looks a text up by key for the callers to fill in.
 */
import java.util.ListResourceBundle;

//----------------------------------------------------------------------------
// The message texts of the actions. %1% and %2% are filled in by
// OiixInstantiateString, {0} and {1} by MessageFormat.
//----------------------------------------------------------------------------
public class OiActionGeneralRes {

	private static final Object[][] contents = {
		{"ValueTooLongException_desc", "The value of the variable {0} is too long: it must be shorter than {1} characters."},
		{"InvalidInputException_desc", "Invalid input: the name and the value of the variable are both needed."},
		{"setenv_NT_desc", "Sets the environment variable %1% with the value %2%."},
		{"S_SETENV_PROG_MSG", "Setting the environment variable {0} with the value {1}"},
	};

	private static final ListResourceBundle s_bundle = new ListResourceBundle() {
		protected Object[][] getContents() {
			return contents;
		}
	};

	/**
	 * An unknown key makes ListResourceBundle.getString throw MissingResourceException rather than
	 * return null.
	 */
	public static String getString(String key)
	{
		return s_bundle.getString(key);
	}

} // End of OiActionGeneralRes
