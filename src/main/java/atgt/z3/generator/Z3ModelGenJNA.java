/*
 * Asks Z3 through JNA whether a test predicate, conjoined with every constraint axiom, is
 * satisfiable, and turns the returned model into a test sequence of one state. runModelChecker
 * builds a fresh Z3 context, declares each boolean or enum variable, converts the condition with
 * ExprToZ3AST and checks it. analyses maps Z3's three-valued answer to found, unfeasible or not
 * found. buildTest then reads assignments either by walking the model's constants or by parsing
 * the context's text dump, and gives random values to variables the model leaves out. The variable
 * list and its name map are shared fields that runModelChecker may rebuild, so buildTest reads the
 * variables of the most recent runModelChecker call.
 */
package atgt.z3.generator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumType;
import tgtlib.definitions.expression.type.Type;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

import z3.Z3Library;
import z3.Z3Library.Z3_app;
import z3.Z3Library.Z3_ast;
import z3.Z3Library.Z3_context;
import z3.Z3Library.Z3_func_decl;
import z3.Z3Library.Z3_model;
import z3.Z3Library.Z3_sort;
import z3.Z3Library.Z3_symbol;
import z3.Z3Utils;
import z3.Z3Utils.Z3_lboolEnum;

public class Z3ModelGenJNA<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>> extends
		TestSequenceGenerator<Q, T, Z3Result> {
	
	/**
	 * Debug level drives extra work in this class: model printing and the constraint check in
	 * buildTest run only when debug is enabled.
	 */
	static final Logger logger = Logger.getLogger(Z3ModelGenJNA.class);

	private static final boolean COMPLETE_MODEL_RND = true;
	
	/**
	 * Shared, unseeded generator used to fill in variables absent from the model, so these filler
	 * values differ between runs.
	 */
	private static Random rnd = new Random();
	/** set to true to build the model by parsing the z3 context */
	public static boolean modelbyparsingContext = false;
	
	/**
	 * Declared variables; null or replaced by variables collected from the condition when built
	 * without variables or after CNF conversion.
	 */
	List<Variable> variables;
	/** true when built without variables: they are then taken from each predicate */
	private final boolean varsFromTp;
	
	/**
	 * Name-to-variable lookup used to match model constant names and parsed context names back to
	 * variables; null until variables are known.
	 */
	Map<String, Variable> idsString;
	
	private Collection<? extends Axiom> constraints;

	public Z3ModelGenJNA(TestSequenceFactory<T, ? super Q> q) {
		this(null, null, q);
	}

	/**
	 * CONVERT_TO_CNF is read here, so it must be set before construction for the axioms to be
	 * converted. An axiom whose body prints as exactly "true" or "false" is kept as is, and so is
	 * one whose CNF has no terms; otherwise the Tseitin equivalent replaces its body under the
	 * same name.
	 */
	public Z3ModelGenJNA(Collection<? extends Variable> vars, Collection<? extends Axiom> constraints,
			TestSequenceFactory<T, ? super Q> q) {
		super(q);
		// A null collection means the variables are collected anew from each condition in
		// runModelChecker.
		varsFromTp = vars == null;
		if (vars != null){
			variables = new ArrayList<Variable>(vars);
			idsString = getNameVariableMap(variables);
		}
		if (CONVERT_TO_CNF){
			this.constraints = new ArrayList<Axiom>();
			if (constraints != null){
				for (Axiom axiom : constraints) {
					if(!axiom.getBody().toString().equals("true") && !axiom.getBody().toString().equals("false")){
						CNFExpression axiomCNF = CNFExprConverterTseitinNoIscas.instance.getCNFExprConverter().getCNF(axiom.getBody());
						if (axiomCNF.getTerms().size() > 0){
							((ArrayList<Axiom>)this.constraints).add(new Axiom(axiom.getName(), axiomCNF.getEqExpression()));
						}else{
							((ArrayList<Axiom>)this.constraints).add(axiom);
						}
					}else{
						((ArrayList<Axiom>)this.constraints).add(axiom);
					}
				}
			}
		}else{
			// With no constraints the empty list makes the conjunction loop in runModelChecker run
			// zero times, leaving the predicate alone.
			this.constraints = constraints == null ? Collections.EMPTY_LIST : constraints;
		}
	}

	@Override
	public void initResources() {
		// Makes JNA search the working directory for the native Z3 library.
		System.setProperty("jna.library.path", ".");
	}

	@Override
	protected Z3Result runModelChecker(Q tp) throws ModelCheckerExecutionException {
		return runModelChecker(tp.getCondition());
	}
	
	/**
	 * Static switch shared by every instance; it changes both constructor and runModelChecker
	 * behaviour.
	 */
	public static boolean CONVERT_TO_CNF = false;
	
	public Z3Result runModelChecker(Expression tp) throws ModelCheckerExecutionException {
		if (CONVERT_TO_CNF)	{
			// Tseitin conversion adds auxiliary variables that are not in the declared list, so
			// variables is cleared below to force re-collection from the converted expression.
			CNFExpression tpCNF = CNFExprConverterTseitinNoIscas.instance.getCNFExprConverter().getCNF(tp);
			if (tpCNF.getTerms().size() > 0){
				tp = tpCNF.getEqExpression();
				variables = null;
			}
		}
		// conjoin all constraints with the test predicate
		Expression condition = tp;
		// Constraints are folded left: predicate p with constraints c1 and c2 becomes ((p AND c1)
		// AND c2).
		for (Axiom constraint : constraints) {
			condition = BinaryExpression.mkBinExpr(condition, Operator.AND, constraint.getBody());
			logger.debug("added constraint "+constraint.getBody()+" to get "+condition);
		}
		// Every collected identifier becomes a BooleanVar, so this path declares only boolean Z3
		// variables.
		if(variables == null || varsFromTp){
			logger.debug("variables are null - taking from expression assuming all booleans");
			variables = new ArrayList<Variable>();
			Collection<IdExpression> vars = condition.accept(IDExprCollector.instance);
			for (IdExpression id : vars) {
				variables.add(new BooleanVar(id));
			}
			idsString  = getNameVariableMap(variables);
		}
		// A new context per call; it travels inside Z3Result so buildTest reads the model from the
		// same context.
		Z3_context context = Z3Utils.Z3_mk_context();
		Map<IdExpression, Z3_ast> idsASTs = new HashMap<IdExpression, Z3_ast>();
		
		// Every variable and enum constant must be in idsASTs before conversion, since ExprToZ3AST
		// resolves identifiers through this map.
		for (Variable v : variables) {
			addVariable(context, idsASTs, v);
		}
		ExprToZ3AST conv = new ExprToZ3AST(context, idsASTs);
		Z3Library.INSTANCE.Z3_assert_cnstr(context, condition.accept(conv));
		// One-element array serving as out-parameter for the model Z3 fills in.
		Z3_model m[] = new Z3_model[1];
		int result = Z3Library.INSTANCE.Z3_check_and_get_model(context, m);
		Z3_lboolEnum resEnum = Z3_lboolEnum.getZ3_lboolEnum(result);
		logger.debug("executed "+condition+" with result "+resEnum) ;
		return new Z3Result(context, idsASTs, resEnum, m[0]);
	}

	/**
	 * Booleans become Z3 bool constants. An enum type becomes a Z3 enumeration sort named after
	 * the type with one symbol per element; the variable is a constant of that sort, and each
	 * EnumConst is mapped to its Z3 constant so literal enum values in expressions resolve. Any
	 * other type raises a RuntimeException.
	 */
	private void addVariable(Z3_context context, Map<IdExpression, Z3_ast> idsASTs, Variable v) {
		IdExpression varId = v.getIdExpression();
		if (v.getType() == BoolType.BOOLTYPE) { 
			final Z3_ast z3Id = Z3Utils.Z3_mk_bool_var(context, varId.getIdString());
			idsASTs.put(varId, z3Id);
			logger.debug("adding bool variable " + v);
		} else if(v.getType() instanceof EnumType){
			logger.debug("adding enum variable "+v+" of type "+v.getType());
			EnumType et = (EnumType) v.getType();
			Z3_symbol typename = Z3Library.INSTANCE.Z3_mk_string_symbol(context, et.getName());
			List<EnumConst> allElements = et.allElements();
			int n = allElements.size();
			Z3_symbol enum_names[] = new Z3_symbol[n]; 
			Z3_func_decl enum_consts[] = new Z3_func_decl[n];
			Z3_func_decl enum_testers[] = new Z3_func_decl[n];
			for(int i = 0; i < n; i++){
				EnumConst ec = allElements.get(i);					
				enum_names[i] = Z3Library.INSTANCE.Z3_mk_string_symbol(context, ec.getIdString());
			}
			Z3_sort type = Z3Library.INSTANCE.Z3_mk_enumeration_sort(context, typename, n, enum_names, enum_consts, enum_testers);
			Z3_ast z3Id = Z3Utils.Z3_mk_var(context, v.getName(), type);
			idsASTs.put(varId, z3Id);
			for(int i = 0; i < n; i++){
				// Applying a constructor declaration to zero arguments yields the term for that
				// enum element.
				Z3_ast enumId = Z3Library.INSTANCE.Z3_mk_app(context, enum_consts[i], 0, new Z3_ast[1]);
				idsASTs.put(allElements.get(i), enumId);
			}
		} else {
			throw new RuntimeException(" type " + v.getType()+"-"+v.getType().getClass() + " not supported");
		}
	}
	
	private Map<String,Variable> getNameVariableMap(List<Variable> vars){
		Map<String,Variable> result = new HashMap<>();
		for (Variable v : vars) {
			// Duplicate names are caught only when assertions are enabled; otherwise the later
			// variable replaces the earlier in the map.
			assert result.get(v.getName()) == null;
			result.put(v.getName(), v);
		}
		return result;
	}

	@Override
	public MCAnalysisResult analyses(Z3Result in) {
		// Unsatisfiable means no test exists for the predicate; an undefined answer is reported as
		// not found with Z3's value in the message.
		switch (in.checkRes) {
		case Z3_L_FALSE:
			return MCAnalysisResult.unfeasible();
		case Z3_L_TRUE:
			return MCAnalysisResult.found();
		default:
			return MCAnalysisResult.notFound("z3 returned " + in.checkRes);
		}
	}
	
	@Override
	public void buildTest(Z3Result in, T test) {
		Z3_context ctx = in.getContext();
		
		Collection<String> vars;
		if(modelbyparsingContext) {
			vars = getModelByparsing(in, test, ctx);
		} else {
			vars = getModelByNavigating(in, test, ctx);
		}
		// Example: variables x and y, model mentions only x, so y gets a random "true" or "false";
		// an enum gets a uniformly chosen element. Variables of other types are left unassigned.
		for (Variable v : variables) {
			// complete the variables missing in the model with random values
			if (!vars.contains(v.getName())) {
				if (v.getType() == BoolType.BOOLTYPE) {
						test.addAssignment(v, (rnd.nextBoolean() ? "true" : "false"));
				}else if (v.getType() instanceof EnumType){
					EnumType enumType = (EnumType) v.getType();
					int nEl = enumType.allElements().size();
					EnumConst el = enumType.allElements().get(rnd.nextInt(nEl));
					test.addAssignment(v, el.toString());
				}
			}
		}
		// Replays every constraint on state 0 as a sanity check, active only with debug logging
		// and assertions both enabled.
		if(logger.isDebugEnabled())	{
			ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(0));
			for (Axiom a : constraints) {
				assert ev.evaluate(a.getBody()); 
			}
		}
	}

	/**
	 * Adds one state, then visits each model constant by index, looks its name up in idsString and
	 * records the value. Names not in the map, such as Tseitin auxiliaries, are logged and
	 * skipped; the returned names tell buildTest which variables still need random values.
	 */
	private Collection<String> getModelByNavigating(Z3Result in, T test, Z3_context ctx) {
		
		Collection<String> varsinmodel = new ArrayList<String>();
		Z3_model model = in.getModel();
		assert model != null;
		if (logger.isDebugEnabled()){
			logger.debug("display_model");
			Z3Utils.display_model(ctx, model);						
		}
		
		// get all assignments from the model
		int nVars = Z3Library.INSTANCE.Z3_get_model_num_constants(ctx, model);
		logger.debug("model contains "+nVars+" variables");
		test.addState();
		for(int i = 0; i < nVars; i++){
			Z3_func_decl constant = Z3Library.INSTANCE.Z3_get_model_constant(ctx, model, i);
			Z3_symbol symbol = Z3Library.INSTANCE.Z3_get_decl_name(ctx, constant);
			String name = Z3Library.INSTANCE.Z3_get_symbol_string(ctx, symbol);
			if (idsString.containsKey(name)){
				Variable var = idsString.get(name);
				varsinmodel.add(name);
				Type type = var.getType();
				if(type == BoolType.BOOLTYPE){
					Z3_ast[] args = new Z3_ast[1];
					// Z3 writes the constant's value into args[0].
					int eval = Z3Library.INSTANCE.Z3_eval_func_decl(ctx, model, constant, args);
					assert eval != 0;
					int  val = Z3Library.INSTANCE.Z3_get_bool_value(ctx, args[0]);
					Z3_lboolEnum resEnum = Z3_lboolEnum.getZ3_lboolEnum(val);
					logger.debug("boolean var "+name+"found in model with value "+ resEnum);
					switch (resEnum) {
					case Z3_L_FALSE:
						test.addAssignment(var, "false");
						break;
					case Z3_L_TRUE:
						test.addAssignment(var, "true");
						break;
					default:
						// The name was already added to varsinmodel, so an undefined boolean gets
						// neither a model value nor a random one.
						logger.error("undef???"); // TODO: to be completed randomly or in other ways!
						break;
					}
				}
				// A plain if rather than else-if, so a boolean variable also reaches the else
				// branch below and is logged.
				if(type instanceof EnumType){
					Z3_ast[] args = new Z3_ast[1];
					Z3_ast a = Z3Library.INSTANCE.Z3_mk_app(ctx, constant, 0, args);
					Z3_ast[] v = new Z3_ast[]{a};
					int ok = Z3Library.INSTANCE.Z3_eval(ctx, model, a, v);
					assert ok == 1;
					// The evaluated value of an enum constant is expected to be a nullary
					// application of one of the sort's constructors.
					Z3_app app = Z3Library.INSTANCE.Z3_to_app(ctx, v[0]);
					int num_fields = Z3Library.INSTANCE.Z3_get_app_num_args(ctx, app);
					assert num_fields == 0;
					
					Z3_func_decl d = Z3Library.INSTANCE.Z3_get_app_decl(ctx, app);
					String declString = Z3Library.INSTANCE.Z3_func_decl_to_string(ctx, d);
					assert declString.startsWith("(define");
					// The value is the text between "(define " and the first "[", so a declaration
					// string starting "(define A1[" yields "A1".
					String value = declString.substring("(define ".length());
					value = value.substring(0,value.indexOf("["));
					logger.debug("VALUE "+value);
					test.addAssignment(var, value);
				}else{
					logger.debug("found  "+name+" in model of type "+type);
				}
			}else{
				logger.debug("variable "+name+" in model not found");
			}
		}
		return varsinmodel;
	}

	private Collection<String> getModelByparsing(Z3Result in, T tp, Z3_context ctx) {
		String z3_context_to_string = Z3Library.INSTANCE.Z3_context_to_string(ctx);
		logger.debug("CONTEXT\n"+z3_context_to_string);
		Reader context = new StringReader(z3_context_to_string);
		try {
			return parseContext(context, tp, in.getIds());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a read failure no variable counts as assigned, so buildTest fills all of them
		// randomly.
		return Collections.EMPTY_SET;
	}

	/**
	 * Reads lines starting with "#" until a "current assignment:" line, recording each numbered
	 * atom as a (variable, value) pair, then tokenises the single line after it and assigns the
	 * variables of the atoms listed there. The line following "asserted formulas:" is skipped
	 * unread. A negated boolean atom sets its variable to "false"; unknown atoms are ignored.
	 */
	Collection<String> parseContext(Reader contextReader, T tp, Collection<IdExpression> ids) throws IOException {
		Map<String,Pair<String,String>> numVar = new HashMap<String, Pair<String,String>>();
		List<String> varSet = new ArrayList<String>();
		BufferedReader bufReader = new BufferedReader(contextReader);
		String line = null;
		boolean current_assign_found = false;

		while( (line = bufReader.readLine()) != null) {
			if(line.startsWith("asserted formulas:")){
				// skip the asserted formula line
				bufReader.readLine();
				continue;
			}
			if(line.startsWith("current assignment:")){
				current_assign_found = true;
				break;
			}
			
			if(line.startsWith("#")){
				// Splits on '(', '|', ')' and space; trailing empty tokens drop out. "#12 := x"
				// gives ["#12", ":=", "x"] and records #12 as (x, "true").
				String[] data = line.split("[(|)| ]");
				logger.debug("line "+line+" tokens "+Arrays.toString(data));
				if(data.length == 3){
					assert data[1].equals(":=");
					if(data[2].equals("true") || data[2].equals("false") || data[2].startsWith("(")) // second part of expression, skip
						continue;
					String varName = data[2];
					// Without a name map, as when built without variables, every such name is
					// accepted; with one, only known boolean variables are kept.
					if(idsString != null){
						Variable var = idsString.get(varName);
						if(var == null || var.getType() != BoolType.BOOLTYPE){
							continue;
						}
						// FIXME: what happens if a bolean has value false not in an expression?
					}
					Pair<String,String> pair = new Pair<String, String>(varName,"true");	
					logger.debug("boolean var assignment: "+line+" -> "+pair);
					numVar.put(data[0], pair);
					continue;
				}
				if(data.length == 5){
					// "#5 := (is_A1 a)" splits to ["#5", ":=", "", "is_A1", "a"], recorded as (a,
					// "A1"); the empty token comes from the space before "(".
					if(data[3].startsWith("is_")){
						String enumvalue = data[3].substring(3);
						assert data[2].length() == 0;
						Pair<String,String> pair = new Pair<String, String>(data[4],enumvalue);
						logger.debug("enum var assignment: "+line+" stored as \""+pair+"\"");
						numVar.put(data[0], pair);
					}
					continue;
				}
				if(data.length == 6){
					// "#7 := (= a A2)" splits to ["#7", ":=", "", "=", "a", "A2"], recorded as (a,
					// "A2").
					if( data[3].equals("=")){
						Pair<String,String> pair = new Pair<String, String>(data[4],data[5]);
						logger.debug("enum var assignment: "+line+" stored as \""+pair+"\"");
						numVar.put(data[0], pair);
					}
					continue;
				}
			}
		}
		// The state is added even when no assignment line is found, leaving it empty.
		tp.addState();
		if (current_assign_found){
			String assignLine = bufReader.readLine();
			StringTokenizer currAss = new StringTokenizer(assignLine);
			while(currAss.hasMoreTokens()){
				// Passing delimiters changes them for the later nextToken calls too, so the token
				// after "not" is also split on "() ". "(not #12)" looks up #12 and, when its pair
				// holds "true", assigns "false" to its variable.
				String token = currAss.nextToken("() ");
				assert token != null;
				logger.debug("found in current assignemnt "+token);
				String var,valueS;
				if (token.equals("not")){
					String varS = currAss.nextToken();
					Pair<String,String> varVal = numVar.get(varS);
					if(varVal != null && varVal.getSecond().equals("true")) {
						var = varVal.getFirst();
						valueS = "false";
					}else{
						continue;
					}
				}else{
					Pair<String, String> varVal = numVar.get(token);
					if (varVal != null){
						var = varVal.getFirst();
						valueS = varVal.getSecond();
					}else{
						continue;
					}
				}
				if (var == null){
					logger.error("term "+var+" is not set");
					continue;
				}
				assert var != null: token+" not in "+assignLine;
				logger.debug(var+ " "+ valueS);
				tp.addAssignment(var, valueS);
				varSet.add(var);
			}
		}
		// Closing the buffered reader also closes the caller's reader.
		bufReader.close();
		return varSet;
		
	}




}
