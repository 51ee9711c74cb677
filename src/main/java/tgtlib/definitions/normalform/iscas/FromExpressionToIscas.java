package tgtlib.definitions.normalform.iscas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Translates a boolean expression (without true/false constants: run RemoveFTConsts first) into
 * a circuit of gates, written by getIscas in the ISCAS "bench" text read by belbetra-iscas:
 *
 * <pre>
 * INPUT(a)
 * INPUT(b)
 * OUTPUT(phi_g1)
 * phi_not_a = NOT(a)
 * phi_g0 = AND(phi_not_a, b)
 * phi_g1 = OR(phi_g0, a)
 * </pre>
 *
 * Format, one statement a line, no blank or comment lines:
 * <ul>
 * <li>first one INPUT(name) line for each variable of the expression, in order of appearance;</li>
 * <li>then exactly one OUTPUT(name) line: the signal that must be true, i.e. the expression. It
 * is a gate output, or an input when the expression is a bare variable (OUTPUT(a));</li>
 * <li>then the gates, "out = OP(in1, in2)" with OP one of AND, OR, XOR, XNOR (always two inputs,
 * which may be the same signal: XOR(phi_g0, phi_g0)), or "out = NOT(in)". Every gate comes after
 * the gates its inputs come from, and each out is defined once.</li>
 * </ul>
 * Names are made of letters, digits and '_'. Inputs are the variable names (they may contain
 * '_'); every gate output starts with "phi_": phi_not_&lt;var&gt; for the negation of a variable,
 * phi_g&lt;k&gt; for the other gates. A solution gives a value to every input (and may give one to
 * gate outputs, which the readers skip because they start with "phi").
 * <p>
 * Gates are binary and shared: the same operator on the same inputs (in either order) is one gate.
 * The negation of a variable is counted in getNotVars, not among the gates (the bits).
 */
public class FromExpressionToIscas implements ExpressionVisitor<Var> {

	/** A gate: its output, its operator and its inputs. */
	public static class Gate {
		private final Var out;
		private final String op;
		private final List<Var> inputs;

		Gate(Var out, String op, Var... inputs) {
			this.out = out;
			this.op = op;
			this.inputs = Arrays.asList(inputs);
		}

		public Var getOut() {
			return out;
		}

		/** AND, OR, XOR, XNOR or NOT. */
		public String getOp() {
			return op;
		}

		public List<Var> getInputs() {
			return inputs;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(out + " = " + op + "(");
			for (int i = 0; i < inputs.size(); i++)
				sb.append(i > 0 ? ", " : "").append(inputs.get(i));
			return sb.append(")").toString();
		}
	}

	/** The inputs by name, in order of appearance. */
	private Map<String, Var> vars = new LinkedHashMap<String, Var>();
	/** The negation gate of each negated input. */
	private Map<Var, Gate> notVars = new LinkedHashMap<Var, Gate>();
	/** The gates other than the negations of inputs. */
	private List<Gate> bits = new ArrayList<Gate>();
	/** Every gate in creation order. */
	private List<Gate> gates = new ArrayList<Gate>();
	/** The output of each gate by operator and inputs, for sharing. */
	private Map<String, Var> shared = new HashMap<String, Var>();
	private Var output;

	/** Translates e; the other methods give the result. */
	public List<Gate> getBits(Expression e) {
		output = e.accept(this);
		return bits;
	}

	/** The gates, without the negations of inputs. */
	public List<Gate> getBits() {
		return bits;
	}

	public Set<Var> getVars() {
		return new LinkedHashSet<Var>(vars.values());
	}

	/** The inputs that occur negated. */
	public Set<Var> getNotVars() {
		return new LinkedHashSet<Var>(notVars.keySet());
	}

	/** Every gate, negations of inputs included, in the order of getIscas. */
	public List<Gate> getGates() {
		return gates;
	}

	/** The signal that stands for the whole expression. */
	public Var getOutput() {
		return output;
	}

	public String getIscas() {
		StringBuilder sb = new StringBuilder();
		for (Var v : vars.values())
			sb.append("INPUT(").append(v).append(")\n");
		sb.append("OUTPUT(").append(output).append(")\n");
		for (Gate g : gates)
			sb.append(g).append('\n');
		return sb.toString();
	}

	private Var gate(String op, Var l, Var r) {
		String key = op + "(" + (l.getName().compareTo(r.getName()) <= 0 ? l + "," + r : r + "," + l) + ")";
		Var out = shared.get(key);
		if (out == null) {
			out = new Var("phi_g" + bits.size());
			Gate g = new Gate(out, op, l, r);
			bits.add(g);
			gates.add(g);
			shared.put(key, out);
		}
		return out;
	}

	private Var not(Var v) {
		if (v.getId() == null) {
			String key = "NOT(" + v + ")";
			Var out = shared.get(key);
			if (out == null) {
				out = new Var("phi_g" + bits.size());
				Gate g = new Gate(out, "NOT", v);
				bits.add(g);
				gates.add(g);
				shared.put(key, out);
			}
			return out;
		}
		Gate g = notVars.get(v);
		if (g == null) {
			g = new Gate(new Var("phi_not_" + v), "NOT", v);
			notVars.put(v, g);
			gates.add(g);
		}
		return g.getOut();
	}

	@Override
	public Var forAndExpression(AndExpression e) {
		return gate("AND", e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	@Override
	public Var forOrExpression(OrExpression e) {
		return gate("OR", e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	@Override
	public Var forXOrExpression(XOrExpression e) {
		return gate("XOR", e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	/** l implies r is OR(NOT(l), r). */
	@Override
	public Var forImpliesExpression(ImpliesExpression e) {
		return gate("OR", not(e.getFirstOperand().accept(this)), e.getSecondOperand().accept(this));
	}

	/** Boolean equality. */
	@Override
	public Var forEqualsExpression(EqualsExpression e) {
		return gate("XNOR", e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	@Override
	public Var forNotEqualsExpression(NotEqualsExpression e) {
		return gate("XOR", e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	@Override
	public Var forNotExpression(NotExpression e) {
		return not(e.getOperand().accept(this));
	}

	@Override
	public Var forIdExpression(IdExpression e) {
		if (e == BoolType.TRUE_CONST || e == BoolType.FALSE_CONST)
			throw new IllegalArgumentException("constant " + e + ": remove the constants first");
		Var v = vars.get(e.getIdString());
		if (v == null) {
			v = new Var(e.getIdString(), e);
			vars.put(v.getName(), v);
		}
		return v;
	}

	private Var notBoolean(Expression e) {
		throw new IllegalArgumentException("not a boolean expression: " + e);
	}

	@Override
	public Var forLessThanExpression(LessThanExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forLessEqualExpression(LessEqualExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forGreaterThanExpression(GreaterThanExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forGreaterEqualExpression(GreaterEqualExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forPlusExpression(PlusExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forMinusExpression(MinusExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forMultExpression(MultExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forDivExpression(DivExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forModuloExpression(ModuloExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forNegExpression(NegExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forNextExpression(NextExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forPrimedIdExpression(PrimedIdExpression e) {
		return notBoolean(e);
	}

	@Override
	public Var forFunctionTerm(FunctionTerm e) {
		return notBoolean(e);
	}

	@Override
	public Var forCaseExpression(CaseExpression e) {
		return notBoolean(e);
	}
}
