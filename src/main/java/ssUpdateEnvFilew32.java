import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

//----------------------------------------------------------------------------
// A specialized class to handle the update of an environment variable in
// w32 environment (batch) files.
// This code currently assumes nothing unusual in the structure of the
// file (a very naive assumption), such as
// "=" directly following the variable and other idiosyncrasies.
//
//----------------------------------------------------------------------------
public class ssUpdateEnvFilew32{

	private String m_sEnvFileLocation;

	private static final boolean s_bDebug = false;

	Vector m_vOtherLines = new Vector();  //Vector of lines kept from the file
	Vector m_vVarLines = new Vector();  //Vector of new lines for the variable

	String m_sDelimiter = ";";
	String m_sNewLineChar;

	//----------------------------------------------------------------------------
	// Constructor.
	//----------------------------------------------------------------------------
	public ssUpdateEnvFilew32(String env_location)
	{
		m_sEnvFileLocation = env_location;
		m_sNewLineChar = System.getProperty("line.separator");
	}

	//----------------------------------------------------------------------------
	// This overload has the old signature and redirects to the new one,
	// without removing only.
	//----------------------------------------------------------------------------
	public String updateEnvVar(String variable_name, String new_value, boolean append, boolean override) throws FileNotFoundException, IOException, OiilActionException {
		return updateEnvVar(variable_name, new_value, append, override, false);
	}

	//----------------------------------------------------------------------------
	// Removes the value from the variable's existing lines and, unless
	// remove_only is set, adds a new SET line for the variable. Returns the
	// value written for the variable.
	//----------------------------------------------------------------------------
	public String updateEnvVar(String variable_name, String new_value, boolean append, boolean override, boolean remove_only) throws FileNotFoundException, IOException, OiilActionException {
		String new_entry = "";
		// Each call reads the file afresh, so lines kept by an earlier call on this object are not
		// written again.
		m_vOtherLines.removeAllElements();
		m_vVarLines.removeAllElements();

		// A value containing a space is wrapped in double quotes before anything else, so the same
		// quoted form is both stripped from existing lines and written into the new SET line.
		if (new_value.indexOf(" ") != -1){
			new_value = "\"" + new_value + "\"";
		}

		//following line strips the value from the existing lines of the variable,
		//and collects the lines to keep.
		try {
			// Must run before the new line is built: it fills m_vOtherLines and strips the value
			// from existing lines, so repeating a call does not leave duplicate entries.
			isVarPresent(variable_name, new_value, override, remove_only);
		} catch(FileNotFoundException fne) {
			// a missing file leaves nothing to keep
		}

		if (!remove_only) {
			//Construct new environment variable line, and add it to m_vVarLines
			//--------------------------------------------------------------------------------------------------
			String var_ref = "\"%" + variable_name + "%\"";
			String templine;

			if(append == true) {
				// existing value first, new value after it
				String trim_value = new_value.trim();
				if(trim_value.length()==0)
					return new_entry;
				// With append, the reference comes first: value "C:\x" gives the line SET
				// PATH="%PATH%";C:\x.
				if(!var_ref.endsWith(m_sDelimiter) && trim_value.length() > 0 && var_ref.length() > 0)
					var_ref += m_sDelimiter;
				templine = var_ref + trim_value;
			}
			else if(override == true) {
				templine = new_value;
			}
			else {
				// new value first, existing value after it
				String trim_value = new_value.trim();
				if(trim_value.length()==0)
					return new_entry;
				// Without append or override, the value comes first: "C:\x" gives SET
				// PATH=C:\x;"%PATH%".
				if(!trim_value.endsWith(m_sDelimiter) && trim_value.length() > 0 && var_ref.length() > 0)
					trim_value += m_sDelimiter;
				templine = trim_value + var_ref;
			}
			new_entry = templine;

			//now the write out to file code.
			String sSetLine = "SET " + variable_name + "=" + templine;
			debug("Final Final Entry " + sSetLine);
			// The limit is checked on the expanded length, where each %NAME% counts as the current
			// value of that variable, not on the raw text of the line.
			if(getValueLength(sSetLine)>=1023) {
				String mykey = "ValueTooLongException";
				String detail_e = MessageFormat.format(
					OiActionGeneralRes.getString("ValueTooLongException_desc"),
					new String[]{variable_name,"1023"});
				throw new OiilActionException(mykey,detail_e);
			}
			// Only the first element of m_vVarLines is written by writeEnvFile, so one new SET
			// line per call is what reaches the file.
			m_vVarLines.addElement(sSetLine);
		}

		// The file is rewritten even when remove_only is set, so a removal takes effect without a
		// new SET line.
		writeEnvFile();

		return new_entry; //the value written for the variable.
	}

	//----------------------------------------------------------------------------
	// removeEntry takes in the value to remove, as well as full
	// string w/delimiters, and removes the first match.
	//----------------------------------------------------------------------------
	public String removeEntry(String param_complete_value, String param_value_to_remove )
	{
		String complete_value = param_complete_value.trim();

		if(complete_value.length()==0)
			return("");

		String value_to_remove = param_value_to_remove.trim();
		if(value_to_remove.length()==0)
			return (complete_value);

		String delim = ";";
		boolean bWasDelimeted = true;

		int firstIndex = -1;
		StringBuffer sbBuf  = new StringBuffer();


		// Get index of value to remove.
		if(!complete_value.endsWith(delim)) {
			bWasDelimeted = false;
			// A trailing delimiter is added to both strings so the last entry can match like the
			// others; it is taken off again at the end if the input had none.
			complete_value += delim;
		}
		if(!value_to_remove.endsWith(delim))
			value_to_remove += delim;
		// Matching ignores case, and only the first occurrence is removed. The match is on text,
		// not on whole entries, so "b;" also matches inside "ab;".
		firstIndex = complete_value.toLowerCase().indexOf(value_to_remove.toLowerCase());
		if(firstIndex == -1)
			return param_complete_value.trim();

		// Get the start and end ";" delimeted portions.  All other values remain the same.
		String sRemoveSt = complete_value.substring(0, firstIndex);
		String sRemoveEnd = complete_value.substring(firstIndex + value_to_remove.length(), complete_value.length());

		//concatenate the start and end
		sbBuf.append(sRemoveSt);
		sbBuf.append(sRemoveEnd);


		if(bWasDelimeted==false)
			if(sbBuf.toString().endsWith(";"))
				sbBuf.setLength(sbBuf.toString().length()-1);


		return (sbBuf.toString()); //return the updated value.
	}

	//----------------------------------------------------------------------------
	// private implementation routines (helpers)
	//----------------------------------------------------------------------------

	//----------------------------------------------------------------------------
	// Helper method used to:
	//
	//   1)Write the kept lines and the new variable line into a temporary file.
	//   2)Copy the original file to a name with an ".old" suffix and a number.
	//   3)Copy the temporary file to the original file's name.
	//----------------------------------------------------------------------------
	private String writeEnvFile() throws FileNotFoundException, IOException
	{
		String sFileName = null;
		String sNewFileName = null;
		int nSuffix = 1;

		FileWriter fw = null;
		BufferedWriter bw = null;

		// Create the temporary file
		sNewFileName = m_sEnvFileLocation + nSuffix;	// try name + 1 first
		File newFile = new File(sNewFileName);
		// The temporary name is the file's path plus a number, starting at 1 and rising until no
		// file of that name exists.
		while(newFile.exists())
		{
			nSuffix++;
			sNewFileName = m_sEnvFileLocation + nSuffix;  //increase suffix until a new name is found
			newFile = new File(sNewFileName);
		}
		try{
			fw = new FileWriter( newFile );
			bw = new BufferedWriter(fw);

			//write out the other lines (not the environment variable lines)
			int nOtherLines = m_vOtherLines.size(); //only need to do this once -saves time.
			for ( int i = 0; i < nOtherLines; i= i+1) {
				String sWriteThis = (String)m_vOtherLines.elementAt(i);
				bw.write(sWriteThis + m_sNewLineChar);
			}

			//write out the first entry in m_vVarLines
			if(m_vVarLines.size()>0) {
				String sWriteThis = (String)m_vVarLines.elementAt(0);
				bw.write(sWriteThis + m_sNewLineChar);
			}

		} finally {
			if (bw != null)
				bw.close();
			if (fw != null)
				fw.close();
		}

		//rename the original file & the temp file
		// Rename old file by adding the ".old" extension and a number
		nSuffix = 0;
		// Backups keep every earlier version: the first is ".old0", then ".old1" and so on.
		sFileName = m_sEnvFileLocation + ".old" + nSuffix;
		File oldFile = new File(sFileName);

		while(oldFile.exists())
		{
			nSuffix++;
			sFileName = m_sEnvFileLocation + ".old" + nSuffix;  //increase suffix until a new name is found
			oldFile = new File(sFileName);
		}

		// The original is copied to the backup before the temporary file replaces it; both steps
		// copy and delete rather than rename. A file that does not exist yet has no backup.
		if (new File(m_sEnvFileLocation).exists())
			myRenameTo(m_sEnvFileLocation,sFileName);	// rename original file

		// Rename temporary file to the original filename.
		myRenameTo(sNewFileName,m_sEnvFileLocation);

		return sFileName;
	}

	//replacement for renameTo: copies the source line by line over the
	//destination, then deletes the source
	private void myRenameTo(String srcFilename, String destFilename) throws IOException
	{
		FileInputStream fis  = new FileInputStream(new File(srcFilename));
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader r = new BufferedReader(isr);

		FileOutputStream fos = new FileOutputStream(new File(destFilename));
		OutputStreamWriter osw = new OutputStreamWriter(fos);
		PrintWriter w = new PrintWriter(osw, true);  // enable autoflush

		String s = null;
		// Copying goes through readLine/println, so line endings in the result are the platform
		// separator, whatever the source used.
		while ((s = r.readLine()) != null)
		{
			w.println(s);
		}

		//close input and output streams
		fis.close();
		fos.close();

		// delete the original file
		new File(srcFilename).delete();
	}



	//----------------------------------------------------------------------------
	// isVarPresent reads the environment text file, removes the value from the
	// lines that set the variable, and keeps the remaining lines in
	// m_vOtherLines. Lines of the variable left with nothing but the variable
	// itself (or all of them, on override) are dropped.
	// It returns true if a line of the variable is kept, else false.
	//----------------------------------------------------------------------------
	private boolean isVarPresent( String checkName, String value, boolean override, boolean remove_only ) throws FileNotFoundException, IOException
	{
		boolean bVarPresent = false;
		boolean bThisLinePresent = false;
		IOException ioe = null;
		FileReader fr = null;
		BufferedReader br = null;
		try{
			// Open the environment text file
			fr = new FileReader(m_sEnvFileLocation);
			br = new BufferedReader(fr, 1024);

			// Read the lines, compared by upper case variable name
			String sBig = checkName.toUpperCase();
			String sLine = "";

			while ( (sLine = br.readLine()) != null ) {
				bThisLinePresent = false;
				debug(sLine);
				sLine = sLine.trim();
				// Comparison runs on an upper-case copy with a leading "@" and "SET " removed; the
				// line kept in m_vOtherLines is the original trimmed line, not this copy.
				String sUpperLine = sLine.toUpperCase();
				String at = "@";

				if(sUpperLine.startsWith(at))
					sUpperLine = sUpperLine.substring(at.length(), sUpperLine.length());

				sUpperLine = sUpperLine.trim();

				String set="SET ";

				if(sUpperLine.startsWith(set))
					sUpperLine = sUpperLine.substring(set.length(), sUpperLine.length());

				sUpperLine = sUpperLine.trim();

				// This is a prefix test, so a variable whose name begins with checkName, such as
				// PATHEXT for PATH, is treated as the same variable.
				if( sUpperLine.startsWith( sBig )) //get this environment line
				{
					// Replacing "=" with a space and trimming leaves only the value part, so it
					// can be compared against the empty and reference-only forms below.
					String sValuePart = sUpperLine.substring( sBig.length(), sUpperLine.length()).replace('=', ' ');
					sValuePart = sValuePart.trim();
					// The value is stripped from the whole line as well as from the value part;
					// the whole line is what is written back if the line is kept.
					sLine = removeEntry(sLine, value);
					sValuePart = removeEntry(sValuePart,value);
					sValuePart = sValuePart.trim();
					boolean bIgnore = false;

					String pathOnly = m_sDelimiter;
					// A line whose value is empty, only a delimiter, or only a reference to the
					// variable itself (quoted or not, with or without a delimiter) adds nothing
					// and is dropped.
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					pathOnly = "";
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					pathOnly = "\"" + "%" + sBig + "%" + "\"" + m_sDelimiter;
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					pathOnly = "\"" + "%" + sBig + "%" + "\"";
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					pathOnly = "%" + sBig + "%"+ m_sDelimiter;
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					pathOnly = "%" + sBig + "%";
					if(sValuePart.equals(pathOnly)) bIgnore = true;  //in other words, ignore it
					// With override, every line of the variable is dropped, so only the new SET
					// line remains.
					if(override==true)
						bIgnore = true;

					if(bIgnore==true)
						bThisLinePresent = true;

					if(bThisLinePresent == false)
						bVarPresent = true;

				} // End if

				if(bThisLinePresent == false)  //retain the line unless it is dropped.
					m_vOtherLines.addElement(sLine);
			} // End WHILE
		} // End TRY
		catch (FileNotFoundException fnfe) { ioe = fnfe; }
		catch (IOException ie) { ioe = ie; }
		finally {
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			}
			catch(Exception e) {}
		}

		if (ioe != null)
			throw ioe ;
		return bVarPresent;
	}

	// Length of the line with each %NAME% replaced by the variable's value.
	private int getValueLength(String s) {
		// For "SET P=%A%;x" with A holding "abc", the result is 11 - 3 + 3 = 11: each %NAME% pair
		// adds the value length minus its own length, both "%" signs included.
		if(s.equals("")) return 0;
		int length = s.length();
		int nIndex = 0;
		int nLastIndex = 0;
		nIndex = s.indexOf('%');
		while(nIndex != -1) {
		nLastIndex = nIndex;
		nIndex = s.indexOf('%',nIndex + 1);
		// An odd "%" with no partner ends the scan and leaves the length as counted so far.
		if(nIndex == -1)
		return length;
		String env = OiixEnvironmentOps.getEnv(s.substring(nLastIndex + 1,nIndex));
		length += (env.length() - (nIndex - nLastIndex + 1));
		nIndex = s.indexOf('%',nIndex + 1);
		}
		return length;
	}//end getValueLength

	// debugging.
	private void debug(String s)
	{
		if (s_bDebug)
			System.out.println(s);
	}

	//----------------------------------------------------------------------------
	// Entry point.
	//----------------------------------------------------------------------------
	public static void main(String []args)
	{
		try {

			boolean append ;
			boolean override ;
			boolean remove_only;

			append = false;
			override = false;
			remove_only = false;

			// Arguments are the value, then append, override and remove_only as "true"/"false";
			// any other text counts as false.
			if(args[1].equals("true"))
				append = true;

			if(args[2].equals("true"))
				override = true;

			if(args[3].equals("true"))
				remove_only = true;

			ssUpdateEnvFilew32 oUpdater = new ssUpdateEnvFilew32("c:\\temp\\test.bat");
			oUpdater.updateEnvVar("PATH",args[0],append,override, remove_only);
		}
		catch(Exception e) {

		e.printStackTrace();
		}

	}

} // End of ssUpdateEnvFilew32
