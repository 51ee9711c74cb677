/*
 * Produces one test state for a test predicate by asking the z3 command-line solver for a model.
 * runModelChecker builds SMT-LIB commands from the input variables, the axioms and the predicate
 * condition, pipes them to a fresh z3 process through getModelFor, and wraps the captured text in
 * an MCExecutionResultReader. analyses then parses that text: unsat marks the predicate
 * unfeasible, while sat adds one state to the test sequence, records each define-fun value, and
 * gives a random value to every input the model left out. The inputs collection is shared by
 * command building, parsing and findVar, so model names must match variable names exactly.
 */
package atgt.z3.generator.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.IntegerType;
import tgtlib.definitions.expression.type.RandomElementinTypeChooser;
import tgtlib.definitions.expression.type.Type;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.ErrorRun;
import tgtlib.generator.ExternalToolTGen;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCExecutionResultReader;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.NotRun;
import tgtlib.generator.ParsingModel;
import tgtlib.generator.TestPredMCInput;
import tgtlib.specification.Axiom;

public class Z3CliModelGen<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends ExternalToolTGen<Q, T, TestPredMCInput<Q>> {

	/**
	 * Command line that starts z3 in SMT-LIB 2 mode reading from standard input; being protected,
	 * it can be replaced in a subclass.
	 */
	protected String[] z3ExecCmd = {"z3", "-smt2", "-in"};
	
	static final Logger logger = Logger.getLogger(Z3CliModelGen.class);

	private static final boolean COMPLETETESTRND = true;
	private Collection<? extends Variable> inputs;
	private Collection<Axiom> axioms;

	/**
	 * Used by buildComands only for types that are neither the Bool nor the Int singleton.
	 */
	static ToZ3Type TO_YICESTYPE = new ToZ3Type();

	public Z3CliModelGen(Collection<? extends Variable> md, Collection<Axiom> axs, TestSequenceFactory<T, Q> q) {
		super(q);
		this.inputs = md;
		this.axioms = axs;
		this.initResources();
	}


	/**
	 * Starts one z3 process per call and writes every command, then the model option, check-sat,
	 * get-model and exit. All output lines are returned joined by single spaces. An IOException
	 * becomes NotRun, and the process is destroyed in every case.
	 */
	public StringBuffer getModelFor(List<String> commands) {
		logger.debug("looking for model of " + commands);
		StringBuffer sb = new StringBuffer();
		Process proc = null;
		try {
			logger.debug("executing melbelio at command line");

			ProcessBuilder prb = new ProcessBuilder(this.z3ExecCmd);
			// With standard error merged, one reader drains everything, so z3 error text ends up
			// in the returned buffer and cannot fill an unread pipe.
			prb.redirectErrorStream(true);

			proc = prb.start();
			OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			for (String s : commands) {
				osw.write(s + "\n");
			}
			osw.write("(set-option :produce-models true)\n");
			osw.write("(check-sat)\n");		
			osw.write("(get-model)\n");
			osw.write("(exit)\n");

			// Closing flushes the buffered writer and ends z3's input; until then the commands may
			// not have reached the process, and the read loop would wait.
			osw.close();

			String line;
			while ((line = reader.readLine()) != null) {
				// Joining with spaces gives analyses one flat token stream, e.g. "sat (model
				// (define-fun a () Bool true) ) ".
				sb.append(line).append(" ");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new NotRun("ERROR");
		} finally {
			// Destroying the process also closes its streams.
			if (proc != null) proc.destroy();
		}
		return sb;
	}

	@Override
	protected MCExecutionResultReader runModelChecker(Q tp) throws ModelCheckerExecutionException {
		StringBuffer result;
		MCExecutionResultReader res;

		logger.debug("building commands");
		List<String> cmds = buildComands(this.inputs, this.axioms, tp);
		result = getModelFor(cmds);

		logger.debug("model -->" + result);
		// The whole output is read into memory first, so the z3 process has already been destroyed
		// by the time analyses parses it.
		StringReader input = new StringReader(result.toString());

		res = new MCExecutionResultReader(input);

		return res;
	}

	@Override
	public MCAnalysisResult analyses(MCExecutionResultReader in, T tp) {
		MCAnalysisResult result;

		try {
			StreamTokenizer tokens = new StreamTokenizer(in.getMcOutputreader());
			// Digits are word characters, so an Int value is read as the text z3 writes.
			tokens.ordinaryChars('0', '9');
			tokens.wordChars('0', '9');
			tokens.nextToken();
			logger.debug("token: " + tokens.sval);
			assert tokens.ttype == StreamTokenizer.TT_WORD : tokens.sval;
			String res = tokens.sval;
			if (res.equals("unsat")) {
				result = MCAnalysisResult.unfeasible();
			} else if (res.equals("sat")) {
				// Names already taken from the model, consulted at the closing parenthesis to find
				// the inputs z3 did not define.
				List<String> variablesAdded = new ArrayList<>();
				// sat
				tp.addState();
				// (
				tokens.nextToken();
				assert tokens.ttype == '(';
				// model
				tokens.nextToken();
				assert tokens.ttype == StreamTokenizer.TT_WORD;
				assert tokens.sval.equals("model") : tokens.sval;
				while (true) {
					tokens.nextToken();
					// )
					if (tokens.ttype == ')') {
						// Inputs that the model does not define still get a random value of their
						// type, so the new state covers every input.
						for (Variable v : this.inputs) {
							if (variablesAdded.contains(v.getName())) {
								continue;
							}
							logger.debug("variable " + v.getName() + " not set in " + tp.toString());
							String ele = v.getType().accept(RandomElementinTypeChooser.INSTANCE);
							tp.addAssignment(v, ele);
						}
						logger.debug("tp: " + tp.toString());
						return MCAnalysisResult.found();
					}
					// (
					assert tokens.ttype == '(';
					// define-fun
					tokens.nextToken();
					assert tokens.ttype == StreamTokenizer.TT_WORD;
					assert tokens.sval.equals("define-fun") : tokens.sval;
					// name of the var
					tokens.nextToken();
					assert tokens.ttype == StreamTokenizer.TT_WORD;
					String var = tokens.sval;
					// ()
					tokens.nextToken();
					assert tokens.ttype == '(';
					tokens.nextToken();
					assert tokens.ttype == ')';
					// type of the var
					tokens.nextToken();
					assert tokens.ttype == StreamTokenizer.TT_WORD;
					// name of the value; z3 writes a negative Int as "(- N)"
					tokens.nextToken();
					String sign = "";
					// A leading parenthesis marks a negative Int: (- 5) is read as (, -, 5 and
					// then its ), and stored as "-5".
					if (tokens.ttype == '(') {
						tokens.nextToken();
						assert tokens.ttype == '-';
						sign = "-";
						tokens.nextToken();
					}
					assert tokens.ttype == StreamTokenizer.TT_WORD; 
					String value = sign + tokens.sval;
					if (!sign.isEmpty()) {
						// )
						tokens.nextToken();
					}
					// findVar throws if the model defines a name that is not among the inputs.
					tp.addAssignment(findVar(var), value);
					variablesAdded.add(var);
					// )
					tokens.nextToken();
					assert tokens.ttype == ')';
				}
			} else {
				// Any other first word, such as an error from the merged standard error, becomes
				// ParsingModel carrying the text that follows that word.
				BufferedReader br = new BufferedReader(in.getMcOutputreader());
				throw new ParsingModel("result of melbelio: " + br.readLine());
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ParsingModel("Errore nell'esecuzione dell'analisi di Melbelio:" + e.getMessage());
		} catch (ErrorRun e) {
			logger.debug("Error.");
			throw new ParsingModel("Error in the counter example generated by Melbelio." + e.getMessage());
		}
		return result;
	}

	/**
	 * Linear search by exact name; if names repeat, the first input in iteration order wins.
	 */
	private Variable findVar(String var) {
		for (Variable v : this.inputs) {
			if (v.getName().equals(var)) {
				return v;
			}
		}
		throw new RuntimeException("variable "+var+" not found");
	}


	@Override
	public final void initResources() {}

	@Override
	public MCExecutionResultReader runModelChecker(TestPredMCInput<Q> tp) throws ModelCheckerExecutionException {
		try {
			return runModelChecker(tp.tc);
		} catch (Exception e) {
			throw new ModelCheckerExecutionException(e);
		}

	}

	/**
	 * Returns, in order, the declarations, one assert per axiom, and one assert for the condition;
	 * getModelFor then appends check-sat and get-model. For Bool variables a and b and the
	 * condition a or b this gives (declare-const a Bool), (declare-const b Bool), (assert (or a b
	 * ) ).
	 */
	static <Q extends TestPredicate<?, ?>> List<String> buildComands(final Iterable<? extends Variable> variables,
			final Collection<Axiom> cont, final Q tp) {
		assert tp != null;
		assert tp.getCondition() != null;
		List<String> result = new ArrayList<String>();
		List<Type> addedTypes = new ArrayList<Type>();
		logger.debug("MonitoredData: " + variables);
		for (Iterator<? extends Variable> i = variables.iterator(); i.hasNext();) {
			Variable v = i.next();
			StringBuffer varName = ExpressionToZ3Visitor.TO_Z3_VISITOR.forIdExpression(v.getIdExpression());
			logger.debug("Type: " + v.getType());
			String typeName;
			Type t = v.getType();
			// special case: Bool
			if (t == BoolType.BOOLTYPE) {
				typeName = "Bool";
			} else if (t == IntegerType.INTEGER_TYPE) {
				typeName = "Int";
			} else {
				typeName = t.getName();
				// aggiungo il tipo alla teoria
				if (!addedTypes.contains(t)) {
					addedTypes.add(t);
					StringBuffer cmd = t.accept(TO_YICESTYPE);
					result.add(cmd.toString());
				}
			}
			result.add("(declare-const " + varName.toString() + " " + typeName  + ")");
		}
		logger.debug("types and variables declarations in melbelio: " + result);
		//		aggiungo gli assiomi
		logger.debug("constraints: " + cont);
		// Axioms precede the condition, and all of them are asserted in one solver run, so a model
		// has to satisfy every one at once.
		for (Axiom a : cont) {
			StringBuffer constraint = new StringBuffer();
			constraint.append("(assert ");	
			constraint.append(a.getBody().accept(ExpressionToZ3Visitor.TO_Z3_VISITOR));
			constraint.append(")");
			result.add(constraint.toString());
		}
		result
		.add("(assert " + tp.getCondition().accept(ExpressionToZ3Visitor.TO_Z3_VISITOR) + ")");
		logger.debug("final list of commands for melbelio: " + result);
		return result;
	}

}
