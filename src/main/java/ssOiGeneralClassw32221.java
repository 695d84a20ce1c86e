import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiix.OiixRegistryOps;

//----------------------------------------------------------------------------
// General native calls of the actions on w32.
//----------------------------------------------------------------------------
public class ssOiGeneralClassw32221{

	//----------------------------------------------------------------------------
	// Returns the registry value name under key\subKey, or null where there is
	// none.
	//----------------------------------------------------------------------------
	public static String RegGetValue(String key, String subKey, String name) throws OiilNativeException
	{
		// This only delegates, so the result, null included, is exactly what OiixRegistryOps
		// returns.
		return OiixRegistryOps.RegGetValue(key, subKey, name);
	}

} // End of ssOiGeneralClassw32221
