package z3;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * JNA mapping of the z3 C API, including the legacy context-level solver calls (Z3_assert_cnstr,
 * Z3_check_and_get_model, Z3_push, ...). C unsigned and Z3_lbool (-1 false, 0 undef, 1 true) map
 * to int; the strings z3 returns are copied at once.
 */
public interface Z3Library extends Library {

	public static final String JNA_LIBRARY_NAME = "z3";
	public static final Z3Library INSTANCE = (Z3Library) Native.loadLibrary(Z3Library.JNA_LIBRARY_NAME, Z3Library.class);

	public static class Z3_app extends PointerType {
		public Z3_app(Pointer address) {
			super(address);
		}
		public Z3_app() {
			super();
		}
	};
	public static class Z3_ast extends PointerType {
		public Z3_ast(Pointer address) {
			super(address);
		}
		public Z3_ast() {
			super();
		}
	};
	public static class Z3_context extends PointerType {
		public Z3_context(Pointer address) {
			super(address);
		}
		public Z3_context() {
			super();
		}
	};
	public static class Z3_func_decl extends PointerType {
		public Z3_func_decl(Pointer address) {
			super(address);
		}
		public Z3_func_decl() {
			super();
		}
	};
	public static class Z3_model extends PointerType {
		public Z3_model(Pointer address) {
			super(address);
		}
		public Z3_model() {
			super();
		}
	};
	public static class Z3_sort extends PointerType {
		public Z3_sort(Pointer address) {
			super(address);
		}
		public Z3_sort() {
			super();
		}
	};
	public static class Z3_symbol extends PointerType {
		public Z3_symbol(Pointer address) {
			super(address);
		}
		public Z3_symbol() {
			super();
		}
	};

	/// configuration and contexts
	Pointer Z3_mk_config();
	void Z3_del_config(Pointer c);
	void Z3_set_param_value(Pointer c, String param_id, String param_value);
	Z3_context Z3_mk_context(Pointer c);
	/** also drops the solver and the models the legacy calls keep for the context */
	void Z3_del_context(Z3_context c);

	/// symbols, sorts, terms
	Z3_symbol Z3_mk_string_symbol(Z3_context c, String s);
	String Z3_get_symbol_string(Z3_context c, Z3_symbol s);
	Z3_sort Z3_mk_bool_sort(Z3_context c);
	/** enum_consts and enum_testers are filled with n declarations each */
	Z3_sort Z3_mk_enumeration_sort(Z3_context c, Z3_symbol name, int n, Z3_symbol[] enum_names, Z3_func_decl[] enum_consts, Z3_func_decl[] enum_testers);
	Z3_ast Z3_mk_const(Z3_context c, Z3_symbol s, Z3_sort ty);
	Z3_ast Z3_mk_app(Z3_context c, Z3_func_decl d, int num_args, Z3_ast[] args);
	Z3_ast Z3_mk_true(Z3_context c);
	Z3_ast Z3_mk_false(Z3_context c);
	Z3_ast Z3_mk_not(Z3_context c, Z3_ast a);
	Z3_ast Z3_mk_eq(Z3_context c, Z3_ast l, Z3_ast r);
	Z3_ast Z3_mk_and(Z3_context c, int num_args, Z3_ast[] args);
	Z3_ast Z3_mk_or(Z3_context c, int num_args, Z3_ast[] args);
	Z3_ast Z3_mk_distinct(Z3_context c, int num_args, Z3_ast[] args);
	Z3_app Z3_to_app(Z3_context c, Z3_ast a);
	int Z3_get_app_num_args(Z3_context c, Z3_app a);
	Z3_func_decl Z3_get_app_decl(Z3_context c, Z3_app a);
	Z3_symbol Z3_get_decl_name(Z3_context c, Z3_func_decl d);
	/** legacy form "(define NAME[...]" */
	String Z3_func_decl_to_string(Z3_context c, Z3_func_decl d);

	/// solving in the context (legacy)
	void Z3_assert_cnstr(Z3_context c, Z3_ast a);
	/** m[0] receives the model when the result is satisfiable, null otherwise */
	int Z3_check_and_get_model(Z3_context c, Z3_model[] m);
	void Z3_push(Z3_context c);
	void Z3_pop(Z3_context c, int num_scopes);
	/** the context as "#N := atom" lines followed by the "current assignment:" line */
	String Z3_context_to_string(Z3_context c);

	/// models
	int Z3_get_model_num_constants(Z3_context c, Z3_model m);
	Z3_func_decl Z3_get_model_constant(Z3_context c, Z3_model m, int i);
	/** v[0] receives the value of the constant d; returns 0 if d has none */
	int Z3_eval_func_decl(Z3_context c, Z3_model m, Z3_func_decl d, Z3_ast[] v);
	/** v[0] receives the value of t, completed by the model; returns 1 on success */
	int Z3_eval(Z3_context c, Z3_model m, Z3_ast t, Z3_ast[] v);
	int Z3_get_bool_value(Z3_context c, Z3_ast a);
	String Z3_model_to_string(Z3_context c, Z3_model m);
}
