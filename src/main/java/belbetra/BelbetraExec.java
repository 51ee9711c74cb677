package belbetra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import tgtlib.generator.NotRun;

public class BelbetraExec  {

	private Process proc;
	private String inputFile;
	private String outputFile; //here we store the path of the output file
	private boolean isSatRan;
	private boolean specIsSat;
	
	public BelbetraExec(String inputFile, String outputFile) 
	{
		this.inputFile=inputFile;
		this.outputFile=outputFile;
	}

	/**
	 * Runs the external belbetra-iscas solver on inputFile and reports SAT only if a merged
	 * stdout/stderr line equals exactly "s SATISFIABLE". The input file is deleted in every case.
	 * If that deletion fails, the Error thrown replaces any NotRun from the catch.
	 */
	public boolean isSat()
	{
		try {	
			ProcessBuilder prb = new ProcessBuilder("belbetra-iscas", inputFile, "--iscas", "--solution", outputFile);
			prb.redirectErrorStream(true);
			
			proc = prb.start();			
			
			BufferedReader reader = new BufferedReader( new InputStreamReader(proc.getInputStream()));
			String line = null;
			boolean sat = false;
				
			while ((line=reader.readLine()) != null)  {  
				if (line.equals("s SATISFIABLE")) {
					sat=true;
					specIsSat=true;
					break;
				}
			}					
			
			reader.close();	
			proc.destroy();
			
			isSatRan=true;
			return sat;		
		
		} catch (IOException e) {
			e.printStackTrace();
			throw new NotRun("nflast");
		} finally {
			File file = new File(inputFile);
			if (!file.delete()) throw new Error("Unable to delete the file " + inputFile);
		}	
	}
	
	public Map<String, Boolean> readModel()
	{
		// The flags are set only by isSat, so a model cannot be read before a run.
		if (!isSatRan) throw new Error("You must call the method isSat before reading the model.");
		
		if (!specIsSat) return null;
		
		File f = new File(outputFile);
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new Error("Unable to find the output file " + outputFile);		
		}
		
		String line;
		Map<String, Boolean> model = new HashMap<>();
		try {
			while ((line = br.readLine()) != null) {
				// Each line is "name=value". Only "1" maps to true; any other value maps to false.
				String[] varValue = line.trim().split("=");
				model.put(varValue[0], varValue[1].equals("1") ? true : false);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("IO error");
		}	
		
		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The solution file is consumed here, so a second call fails to find it.
		if (!f.delete()) throw new Error("Unable to delete the file " + outputFile);
		
		return model;
	}
}
