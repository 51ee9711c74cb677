package atgt.minisat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.NotRun;
import tgtlib.specification.Axiom;

/**
 * Runs "minisat <dimacs file> <result file>" for each test predicate, with both files in the
 * temporary folder.
 */
public class MinisatModelGenExec<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends MinisatModelGen<Q, T> {

	public MinisatModelGenExec(List<? extends Variable> variables, Collection<Axiom> constraints,
			TestSequenceFactory<T, ? super Q> q, CNFExprConverter.CNFExprConverterFactory cnfConverterFactory) {
		super(variables, constraints, q, cnfConverterFactory);
	}

	@Override
	public StringBuffer getModelFor(Dimacs dimacs) {
		StringBuffer sb = new StringBuffer();
		try {
			File inputFile = File.createTempFile("inputFileMinisat", ".cnf");
			File outputFile = File.createTempFile("outputFileMinisat", ".txt");
			FileWriter fw = new FileWriter(inputFile);
			fw.write(dimacs.toString());
			fw.close();
			// Run by name, so minisat must be found on the PATH. Its messages are drained so
			// that it cannot stall on a full pipe; the result is in the result file.
			ProcessBuilder prb = new ProcessBuilder("minisat", inputFile.getPath(), outputFile.getPath());
			prb.redirectErrorStream(true);
			Process proc = prb.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while (reader.readLine() != null) {
			}
			reader.close();
			proc.waitFor();
			for (String line : Files.readAllLines(outputFile.toPath())) {
				sb.append(line).append("\n");
			}
			inputFile.delete();
			outputFile.delete();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			throw new NotRun("minisat");
		}
		return sb;
	}

}
