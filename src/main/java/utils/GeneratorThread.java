/*
 * Runs test generation on its own thread once for each SAT solver in a set, bounding each run with
 * a timeout. For each solver run schedules a daemon timer that, after MSEC_DELAY, kills the
 * external solver process by executable name, stops the generating thread and prints a TIMEOUT
 * marker; it then calls GFGeneratorUtils.generate with the shared spec and coverage tree and
 * cancels the timer when generate returns or throws. Each solver's result overwrites the previous
 * one, so getResult gives the last completed run's pair, or null, and is meant to be read after
 * the thread has finished.
 */
package utils;

import atgt.dnfbool.DNFBoolTool;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.util.Pair;

public class GeneratorThread extends Thread
{
	/**
	 * 60 * 60 * 1000 = 1 hour
	 */
	public static int MSEC_DELAY = 60 * 60 * 1000; 
	private GFBooleanSpec bs;
	Set<DNFBoolTool.SAT_SOLVER> solvers;
	private boolean monitoring; 
	private String[] options; 
	private CNFExprConverter.CNFExprConverterFactory converter; 
	private String gfCoverageBuilderPrefix; 
	private BooleanCoverage booleanCoverage;
	private Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>, Collection<BoolTest>>> result;
	
	public GeneratorThread(GFBooleanSpec bs, Set<DNFBoolTool.SAT_SOLVER> solvers, boolean monitoring, String[] options, CNFExprConverter.CNFExprConverterFactory converter, String gfCoverageBuilderPrefix, BooleanCoverage booleanCoverage) 
	{
		this.bs = bs; this.solvers = solvers;this.monitoring = monitoring;this.options = options;this.converter = converter;this.gfCoverageBuilderPrefix = gfCoverageBuilderPrefix;this.booleanCoverage = booleanCoverage;
	}
	
	public GeneratorThread(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean monitoring, String[] options, CNFExprConverter.CNFExprConverterFactory converter, String gfCoverageBuilderPrefix, BooleanCoverage booleanCoverage) 
	{
		// Wraps the single solver in a one-element set so both constructors share the per-solver
		// loop in run.
		this(bs, new HashSet<DNFBoolTool.SAT_SOLVER>(Collections.singleton(solver)), monitoring, options, converter, gfCoverageBuilderPrefix, booleanCoverage);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run()
	{
		final Thread thread = Thread.currentThread(); // the generating thread, stopped by the timer on timeout

		for(final DNFBoolTool.SAT_SOLVER solver : solvers)
		{
			// A daemon timer does not keep the JVM alive if it is still pending when other threads
			// end.
			final Timer t  = new Timer(true);
			t.schedule(new TimerTask(){public void run()
			{
				String execname = null;
				// Solvers not listed here leave execname null, so no process is killed but the
				// generating thread is still stopped.
				switch(solver)
				{
				case MiniSatCli:
					execname = "minisat";
					break;
				case BELBETRA:
					execname = "belbetra-iscas";
					break;
				case PicoSatCLI:
					execname = "picosat";
					break;
				case Melbelio:
					execname = "melbelio";
					break;
				case CryptoMinisat:
					execname = "cryptominisat";
					break;
				case Z3:
					execname = "z3";
					break;
				}
				
				try 
				{
					if(execname != null)
					{
						// killall -9 ends every process with that executable name on the machine,
						// not only the one started by this run.
						Runtime.getRuntime().exec(new String[]{"killall","-9", execname});
					}
				} 
				catch (IOException e) { e.printStackTrace();}
				t.cancel(); thread.stop(); 
				System.out.println("TIMEOUT\tTIMEOUT\t");
			}}, GeneratorThread.MSEC_DELAY);
			try {
				// generate resets the shared coverage tree on each call, so every solver starts
				// from fresh condition states while result keeps only the latest pair.
				result = GFGeneratorUtils.generate(bs, solver, monitoring, converter, options, gfCoverageBuilderPrefix, booleanCoverage);
			} finally {
				// Cancelling after the generator returns or throws keeps the timeout from firing
				// for a finished solver.
				t.cancel();
			}
		}
	}
	
	public Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> getResult()
	{
		return result;
	}
	
}
