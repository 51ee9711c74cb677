/*
 * Builds one test state per test predicate by loading the Melbelio native library through JNA,
 * declaring variables and enum types in a fresh logical context, asserting the axioms and then the
 * predicate's condition, and checking satisfiability. The constructor fixes the variables and
 * constraints, optionally rewriting axiom bodies into CNF. runModelChecker returns the context and
 * check code, analyses maps that code to found, unfeasible or not found, and buildTest reads the
 * model back into assignments on the test sequence. The library handle is static, so once loaded
 * it is shared by every instance. Values the model leaves undetermined are filled with random
 * values of the variable's type.
 */
package atgt.melbelio.generator;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.NumericLiteral;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumType;
import tgtlib.definitions.expression.type.Type;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.specification.Axiom;

import melbelio.MelbelioLibrary;

/**
 * Generates test sequences by asking the Melbelio solver, through JNA, for a model of a test
 * predicate's condition together with all axioms, then reading variable values back from that
 * model.
 */
public class MelbelioModelGenJNA <Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
extends TestSequenceGenerator<Q, T, MelbelioExecResult>{
	static final Logger logger = Logger.getLogger(MelbelioModelGenJNA.class);

	/**
	 * Filled by initLib and left set once loaded, so later calls skip loading.
	 */
	protected  static MelbelioLibrary melbelio;
	/**
	 * While true, values the model cannot determine get random values instead of the strings
	 * "unknown" or "undefined".
	 */
	private static final boolean COMPLETE_MODEL_RND = true;
	/**
	 * Read both by the constructor and by runModelChecker; it must already be true at
	 * construction, because cnfConverter is created only there.
	 */
	public static boolean CONVERT_TO_CNF = false;
	/**
	 * True when the constructor got null variables; each run then takes its variables from the
	 * formula of that run.
	 */
	private boolean considerOnlyVarsInTp;
	private static Random rnd = new Random();
	/**
	 * When true, addAssert asserts conjunctions operand by operand and stops early once the
	 * context is inconsistent.
	 */
	public static boolean splitAnd = false;

	/**
	 * A copy of the constructor's variables in fixed mode; in tp-only mode it is replaced on every
	 * run and then read by buildTest.
	 */
	protected List<Variable> variables;
	/**
	 * Asserted before the predicate in every run.
	 */
	protected Collection<Axiom> constraints;
	
	private CNFExprConverter cnfConverter ;

	
	/**
	 * Null vars selects tp-only mode, where axioms are expected to be null or empty.
	 */
	public MelbelioModelGenJNA(Collection<? extends Variable> vars, Collection<Axiom> axs, TestSequenceFactory<T, ? super Q> factory) {
		super(factory);
		if (vars==null) {
			assert(axs == null || axs.isEmpty()) 
				: "axs = " + axs;
			
			considerOnlyVarsInTp = true;
			logger.debug("variables are null, it will take the vars in the tp");
		}
		else {
			assert !vars.isEmpty();
			// check always returns true and reports problems through its own assertions, so it
			// only does work when assertions are enabled.
			assert check(vars, axs);

			this.variables = new ArrayList<Variable>(vars);
			considerOnlyVarsInTp = false;
			logger.debug("variables are : "+vars);
		}	
		if (CONVERT_TO_CNF) {
			cnfConverter = CNFExprConverterTseitinNoIscas.instance.getCNFExprConverter();
			if (axs == null) {
				constraints = Collections.EMPTY_LIST;
			}
			else {
				constraints = new ArrayList<Axiom>();
				for (Axiom axiom: axs) {
					// Bodies that print exactly as "true" or "false" are kept as they are and are
					// not converted.
					if (axiom.getBody().toString().equals("true")) {
						constraints.add(axiom);
					}
					else
						if (axiom.getBody().toString().equals("false")) {
							constraints.add(axiom);
						}
						else {
							
							CNFExpression axiomCNF = cnfConverter.getCNF(axiom.getBody());
							// An empty CNF keeps the original axiom; otherwise a new axiom with
							// the same name holds the CNF's equivalent expression.
							if (axiomCNF.getTerms().size()>0) {
								constraints.add(new Axiom(axiom.getName(), axiomCNF.getEqExpression()));							
							}
							else {
								constraints.add(axiom); // keeping as it is
							}
						}
				}

			}
		}
		else {
			// The caller's collection is stored by reference, not copied.
			this.constraints = axs == null ? Collections.EMPTY_LIST : axs; // no conversion at all
		}
	}

	


	/**
	 * Asserts that every identifier in the axioms, other than numeric literals and enum constants,
	 * is one of the declared variables' identifiers.
	 */
	private boolean check(Collection<? extends Variable> vars,
			Collection<Axiom> axs) {
		Collection<IdExpression> idvars = IDExprCollector.collectIdsFromVars(vars);
		Collection<IdExpression> ids = IDExprCollector.collectIds(Axiom.getExpressions(axs));
		for (IdExpression id: ids) {
			if (id instanceof NumericLiteral)
				continue;
			if (id instanceof EnumConst)
				continue;
			assert idvars.contains(id) : id + " not found in variables";
		}
		return true;
	}

	@Override 
	public void initResources() {
		initLib();
	}


	/**
	 * Tries "melbelio" first, then "melbelio" plus the data model, such as "melbelio64"; a loaded library
	 * is kept in the static field and reused.
	 */
	public static void initLib() {
		if (melbelio==null)
			melbelio = loadMelbelioLib("");
		
		// Runs only if the plain name failed; the JVM data model, such as "64", is appended to the
		// name.
		if (melbelio==null) {
			String arch = System.getProperty("sun.arch.data.model");
			System.out.println(arch);
			melbelio = loadMelbelioLib(arch);
		}
		
		// Reached only when both names failed to load.
		if (melbelio==null) {
			throw new RuntimeException("library not found");
		}
	}


	private static MelbelioLibrary loadMelbelioLib(String arch) {
		try {
			// Sets a JVM-wide property so JNA searches the working directory on every load
			// attempt.
			System.setProperty("jna.library.path", ".");// current folder
			return (MelbelioLibrary)Native.loadLibrary("melbelio"+arch, MelbelioLibrary.class);
		}
		catch(UnsatisfiedLinkError ule) {
			logger.error("melbelio"+arch+": dynamic library not found : "+ule.getMessage());
		}
		return null;
	}


	@Override
	public MCAnalysisResult analyses(MelbelioExecResult exresult) {
		MCAnalysisResult result;
		// Melbelio check results: -1 is unsatisfiable, 0 is unknown and 1 is satisfiable; any other
		// code throws.
		switch (exresult.checkResult) {
		case MelbelioLibrary.lbool.l_false:
			logger.debug("tp unsatisfiable");
			result = MCAnalysisResult.unfeasible(); 
			break;
		case MelbelioLibrary.lbool.l_undef:
			logger.debug("tp ?? unknown\n");
			result = MCAnalysisResult.notFound("tp untractable??");
			break;
		case MelbelioLibrary.lbool.l_true:
			logger.debug("tp satisfiable");
			result = MCAnalysisResult.found();
			break;
		default:
			throw new RuntimeException();
		}
		return result;
	}

	@Override
	protected MelbelioExecResult runModelChecker(Q tp) throws ModelCheckerExecutionException {
		return runModelChecker(tp.getCondition());
	}

	/**
	 * Each call builds a new MelbelioLogicalContext, so nothing asserted for an earlier predicate
	 * carries over.
	 */
	public MelbelioExecResult runModelChecker(Expression  tp) throws ModelCheckerExecutionException {

		logger.debug("-- run melbelio with expression "+tp+ " and variables "+variables);

		if (CONVERT_TO_CNF) {
			assert cnfConverter != null;
			
			CNFExpression tpCNF = cnfConverter.getCNF(tp);
			// The CNF form replaces tp only when it has terms.
			if (tpCNF.getTerms().size()>0) {
				tp = tpCNF.getEqExpression();
				logger.debug("tp as CNF: "+tp);
			}
		}
		// Called on every run, but initLib loads the library only while the static handle is null.
		initResources();

		MelbelioLogicalContext context = new MelbelioLogicalContext();
		// These identifiers from tp and the constraints are passed on to addVariables, which only
		// logs them.
		Set<IdExpression> ids = new HashSet<IdExpression>();
		ids.addAll(tp.accept(IDExprCollector.instance));
		Set<IdExpression> idsConstr = new HashSet<IdExpression>();
		for (Axiom c: constraints) {
			idsConstr.addAll(c.getBody().accept(IDExprCollector.instance));
		}
		logger.debug("ids in constraints: "+idsConstr);
		ids.addAll(idsConstr);

		logger.debug("ids in tp and constraints: "+ids);

		assert(considerOnlyVarsInTp || variables != null) : " variables is null - use the constructor and pass the vars";

		// In tp-only mode the variables of an earlier run are dropped and taken again from this tp.
		if (considerOnlyVarsInTp) variables = null;
		Collection<Variable> varsTobeExcluded = variables == null ? Collections.EMPTY_SET : variables;
		// Example: tp p with constraints A1 and A2 gives ((p AND A1) AND A2), which is scanned for
		// boolean variables not in the exclusion set.
		Expression tpAndConstr = tp;
		for(Axiom c: this.constraints) {
			tpAndConstr = AndExpression.mkBinExpr(tpAndConstr, Operator.AND, c.getBody());
		}
		List<BooleanVar> boolVarsFromId = IDExprCollector.getBoolVarsFromId(tpAndConstr, varsTobeExcluded);

		assert ( considerOnlyVarsInTp || allIdsInTpAreDeclared(tp)) : 
			"some vars in tp are not declared :vars = " + variables + " in tp " + boolVarsFromId;
		
		// In tp-only mode the variables list is filled from the identifiers of this run.
		Collection<Variable> varsToDeclare;
		if (considerOnlyVarsInTp) {
			assert (variables == null);
			variables = new ArrayList<Variable>(boolVarsFromId);
			logger.debug("using as variables " + boolVarsFromId);
			varsToDeclare = variables;
		}
		else {
			// In fixed mode the declared variables and the extra ones found in the formula are
			// merged in a set before declaration.
			varsToDeclare = new HashSet<Variable>(variables);
			logger.debug("adding also as variables "+ boolVarsFromId);
			varsToDeclare.addAll(boolVarsFromId);
		}
		// Declarations must come before any assert, because expression translation looks
		// identifiers up in idMelbelio.
		addVariables(context, ids, varsToDeclare);	

		// Constraints are asserted before the predicate, sharing the same context and identifier
		// map.
		addConstraints(context);
		logger.debug("before addAssert. tp = "+tp);
		addAssert(tp, context);

		// The raw check code is returned unchanged and interpreted later by analyses.
		int res = melbelio.melbelio_check(context.ctx);
		
		return new MelbelioExecResult(context, res);
	}

	/**
	 * Skips enum constants and identifiers starting with "phi", matches the others by object
	 * identity, and also asserts that no variable shares a name with a different id object; it
	 * always returns true.
	 */
	private boolean allIdsInTpAreDeclared(Expression tp) {
		List<IdExpression> ids = IDExprCollector.getIdsAsList(tp);
		for (IdExpression id: ids) {
			if (id instanceof EnumConst)
				continue;
			String s = id.getIdString();
			if (s.startsWith("phi"))
				continue;
				
			boolean found = false;
			for (Variable v: this.variables) {
				assert !(v.getName().equals(id.getIdString()) && v.getIdExpression() != id) : " var " + v+" duplicated id";
				if (v.getIdExpression() == id) {
					found = true;
					break;
				}
			}
			assert found : "variable \""+id+"\" in tp not found.\ntp="+ tp + "\nvars="+variables;
		}
		
		return true;
	}


	private void addVariables(MelbelioLogicalContext context, Collection<IdExpression> ids, Collection<Variable> varsToDeclare) {
		logger.debug("adding variables "+varsToDeclare + " ids " + ids);
		for (Variable v: varsToDeclare){		
			IdExpression varId = v.getIdExpression();
			assert(varId != BoolType.FALSE_CONST && varId != BoolType.TRUE_CONST);
			Type varType = v.getType();
			addVariable(context, v, varId, varType);
		}
	}


	/**
	 * Booleans get a fresh solver variable. An enum type is defined once per context and cached in
	 * definedTypes. Any other type throws.
	 */
	private void addVariable(MelbelioLogicalContext lctx, Variable v,
			IdExpression varId, Type varType) {
		if (varType==BoolType.BOOLTYPE) {				
			Pointer melbelioId = melbelio.melbelio_mk_fresh_bool_var(lctx.ctx);
			lctx.idMelbelio.put(varId, melbelioId );		
		}
		else 
		if (varType instanceof EnumType) {
			EnumType et = (EnumType)varType;
			
			Pointer type = lctx.definedTypes.get(et);
			logger.debug("adding variable "+v+" of type "+varType);
			if (type==null) {
				// create enum type and insert it to the context
				type = addEnumType(lctx, et);
			}

			// declare variable
			Pointer adecl = melbelio.melbelio_mk_var_decl(lctx.ctx, v.getName(), type);
			Pointer varMelbelio = melbelio.melbelio_mk_var_from_decl(lctx.ctx, adecl);
			lctx.idMelbelio.put(varId, varMelbelio);
			
		}
		else throw new RuntimeException(" type "+varType+"-"+varType.getClass()
									+" not supported");
	}


	/**
	 * @return the enum type defined
	 */
	private Pointer addEnumType(MelbelioLogicalContext lctx, EnumType et) {
		Pointer type;
		// Example: enum Color with RED and GREEN gives the command "(define-type Color (scalar RED
		// GREEN))".
		String typeString = "(define-type "+et.getName()+" (scalar";
		for(EnumConst symb: et.allElements()) {
			typeString += " "+symb.getIdString();
		}
		typeString +="))";
		int res = melbelio.melbelio_parse_command(lctx.ctx, typeString);
	    // A result of 1 is asserted as success; otherwise the solver's last error message is
	    // shown.
	    assert(1 == res) : melbelio.melbelio_get_last_error_message();
		type = melbelio.melbelio_mk_type(lctx.ctx, et.getName());
		
		assert type != null : melbelio.melbelio_get_last_error_message();
		logger.debug("adding enum type " +et.getName());
		lctx.definedTypes.put(et, type);
		
		// Constants are registered in idMelbelio so that expressions using them can be translated.
		for(EnumConst symb: et.allElements()) {
			// Constants can be parsed only after the type command has defined them.
			Pointer symbMelbelio = melbelio.melbelio_parse_expression(lctx.ctx, symb.getIdString());
			lctx.idMelbelio.put(symb, symbMelbelio); 
		}
		return type;
	}


	protected void addConstraints(MelbelioLogicalContext lctx) {
		for (Axiom a: constraints) {		
			addAssert(a.getBody(),lctx);
			logger.debug("adding constraint: "+a.getBody());
		}
	}


	protected void addAssert(Expression  tp, MelbelioLogicalContext lctx) {
		logger.debug("in MelbelioModelGenJNA addAssert for tp "+tp.toString());
		// Example: (a AND b) AND c asserts a, b and c separately; the second operand is skipped if
		// the first already made the context inconsistent.
		if (splitAnd && tp instanceof AndExpression) {
			addAssert(((AndExpression) tp).getFirstOperand(),lctx);
			if( melbelio.melbelio_inconsistent(lctx.ctx) == 1) { // inconsistent -> leave the method
				return;
			}
			addAssert(((AndExpression) tp).getSecondOperand(),lctx);
			return;
		}

		// Translation looks each identifier up in idMelbelio, so declarations must already be in
		// place.
		ExprToMelbelioPtr exp2yic = new ExprToMelbelioPtr(melbelio, lctx.ctx, lctx.idMelbelio);
		Pointer exprAsPointer = tp.accept(exp2yic);

		melbelio.melbelio_assert(lctx.ctx, exprAsPointer);

	}
	
	


	@Override
	public void buildTest(MelbelioExecResult in, T tp) {

		// get the model
		Pointer ctx = in.ctx.ctx;
		// A new state is opened first, so every assignment below lands in it.
		tp.addState();
		Pointer model = melbelio.melbelio_get_model(ctx);
		assert model != null: tp.toString() + " has no model ";
		assert(model != Pointer.NULL);

		logger.debug("building the test from exec "+in.toString());
		// In tp-only mode these are the variables of the latest run, so buildTest must follow
		// runModelChecker for the same predicate.
		for(Variable var: this.variables) {
			Pointer varPointer = in.ctx.idMelbelio.get(var.getIdExpression());
			// A variable with no solver term is filled with a random value.
			if (varPointer==Pointer.NULL) {
				//not assigned by the model generator (probably doesn't need to be included in the model)
				completeModelRndValue(tp, var);
				continue;
			}
			if (var.getType() == BoolType.BOOLTYPE) {
				Pointer varDecl = melbelio.melbelio_get_var_decl(varPointer);
				assert(varDecl != Pointer.NULL);
				// returns TRUE if the formula is true in the model, FALSE if it is false, or UNKNOWN if the truth value can't be determined.
				int val = melbelio.melbelio_get_value(model, varDecl);
				switch(val){
				case MelbelioLibrary.lbool.l_false:
					tp.addAssignment(var, "false");
				break;
				case MelbelioLibrary.lbool.l_undef:
					// COMPLETE_MODEL_RND is constant true, so the random branch is the one taken.
					if (COMPLETE_MODEL_RND) {
						completeModelRndValue(tp, var);
					}
					else {
						tp.addAssignment(var, "unknown");
					}
					break;
				case MelbelioLibrary.lbool.l_true:
					tp.addAssignment(var, "true");			
					break;
				default: throw new RuntimeException();
				}
			}
			else {
				assert(var.getType() instanceof EnumType);
				// Enum variables are looked up by name; the scalar value is an index into
				// allElements.
				Pointer varDecl = melbelio.melbelio_get_var_decl_from_name(ctx, var.getName());
				assert(varDecl != Pointer.NULL) : var.getName()+" not found";
				int scalar = melbelio.melbelio_get_scalar_value(model, varDecl);
				// Example: scalar 1 for elements [RED, GREEN] assigns "GREEN"; -1 means the model
				// gives no value.
				if (scalar>=0) {
					EnumType varT = (EnumType) var.getType();
					EnumConst val = varT.allElements().get(scalar);
					logger.debug("variable "+var+" has value "+val);
					tp.addAssignment(var, val.getIdString());
				}
				else
				{
					assert(scalar == -1);
					if (COMPLETE_MODEL_RND) {
						completeModelRndValue(tp, var);
					}
					else {
						tp.addAssignment(var, "undefined");
					}
				}

			}

		}		
	}


	/**
	 * Booleans get true or false with even odds; enums get an element picked uniformly from
	 * allElements.
	 */
	private void completeModelRndValue(T tp, Variable var) {
		String rndVal;
		if (var.getType() == BoolType.BOOLTYPE) {
			rndVal  = rnd.nextBoolean()?"true":"false";
		}
		else {
			assert(var.getType() instanceof EnumType);
			EnumType et = (EnumType)var.getType();
			List<EnumConst> elements = et.allElements();
			rndVal = elements.get(rnd.nextInt(elements.size())).getIdString();
		}
		logger.debug("var "+var+" value "+rndVal+" unknown"+" assigned randomly");
		tp.addAssignment(var, rndVal);
	}



}
