/* Stand-in for the melbelio SMT library (libmelbelio.so) behind melbelio.MelbelioLibrary, written
 * on Debian's libz3. It defines only the melbelio_* functions the project calls: contexts with
 * push/pop, assert, check, models, boolean variables and scalar types declared by
 * "(define-type T (scalar A B ...))". Terms, declarations, types and models are small records
 * {context, z3 object} owned by their context and freed with it by melbelio_del_context.
 * Results: -1 false/unsat, 0 unknown, 1 true/sat. */
#include <stdlib.h>
#include <string.h>
#include <z3.h>

enum kind { TERM, DECL, VAR_DECL, TYPE, MODEL };

typedef struct context context;
typedef struct obj { context *c; enum kind k; void *p; struct obj *next; } obj;
struct context { Z3_context z; Z3_solver s; obj *objs; };

static char error[256];

static obj *mk(context *c, enum kind k, void *p) {
	if (!p) return NULL;
	obj *o = malloc(sizeof(obj));
	o->c = c; o->k = k; o->p = p; o->next = c->objs;
	c->objs = o;
	return o;
}

static obj *term(context *c, Z3_ast a) { return mk(c, TERM, a); }

static void on_error(Z3_context z, Z3_error_code e) {
	strncpy(error, Z3_get_error_msg(z, e), sizeof(error) - 1);
}

context *melbelio_mk_context(void) {
	context *c = calloc(1, sizeof(context));
	Z3_config cfg = Z3_mk_config();
	Z3_set_param_value(cfg, "model", "true");
	c->z = Z3_mk_context(cfg);
	Z3_del_config(cfg);
	Z3_set_error_handler(c->z, on_error);
	c->s = Z3_mk_simple_solver(c->z);
	Z3_solver_inc_ref(c->z, c->s);
	return c;
}

void melbelio_del_context(context *c) {
	for (obj *o = c->objs, *next; o; o = next) {
		next = o->next;
		if (o->k == MODEL) Z3_model_dec_ref(c->z, o->p);
		free(o);
	}
	Z3_solver_dec_ref(c->z, c->s);
	Z3_del_context(c->z);
	free(c);
}

void melbelio_reset(context *c) { Z3_solver_reset(c->z, c->s); }

void melbelio_push(context *c) { Z3_solver_push(c->z, c->s); }

void melbelio_pop(context *c) { Z3_solver_pop(c->z, c->s, 1); }

void melbelio_assert(context *c, obj *t) { Z3_solver_assert(c->z, c->s, t->p); }

int melbelio_check(context *c) { return Z3_solver_check(c->z, c->s); }

int melbelio_inconsistent(context *c) { return Z3_solver_check(c->z, c->s) == Z3_L_FALSE; }

obj *melbelio_get_model(context *c) {
	Z3_model m = Z3_solver_get_model(c->z, c->s);
	if (m) Z3_model_inc_ref(c->z, m);
	return mk(c, MODEL, m);
}

static Z3_ast eval(obj *model, obj *decl) {
	Z3_context z = model->c->z;
	Z3_ast v = NULL;
	Z3_model_eval(z, model->p, Z3_mk_app(z, decl->p, 0, NULL), true, &v);
	return v;
}

int melbelio_get_value(obj *model, obj *decl) {
	Z3_ast v = eval(model, decl);
	return v ? Z3_get_bool_value(model->c->z, v) : 0;
}

/* index of the value among the constants of the scalar type, in the order of its define-type */
int melbelio_get_scalar_value(obj *model, obj *decl) {
	Z3_context z = model->c->z;
	Z3_ast v = eval(model, decl);
	if (!v || Z3_get_ast_kind(z, v) != Z3_APP_AST) return -1;
	Z3_func_decl d = Z3_get_app_decl(z, Z3_to_app(z, v));
	Z3_sort s = Z3_get_range(z, decl->p);
	for (unsigned i = 0; i < Z3_get_datatype_sort_num_constructors(z, s); i++)
		if (Z3_is_eq_func_decl(z, d, Z3_get_datatype_sort_constructor(z, s, i))) return i;
	return -1;
}

obj *melbelio_get_var_decl(obj *t) {
	Z3_context z = t->c->z;
	return mk(t->c, DECL, Z3_get_app_decl(z, Z3_to_app(z, t->p)));
}

obj *melbelio_get_var_decl_from_name(context *c, const char *name) {
	for (obj *o = c->objs; o; o = o->next)
		if (o->k == VAR_DECL && !strcmp(Z3_get_symbol_string(c->z, Z3_get_decl_name(c->z, o->p)), name)) return o;
	return NULL;
}

obj *melbelio_mk_fresh_bool_var(context *c) { return term(c, Z3_mk_fresh_const(c->z, "b", Z3_mk_bool_sort(c->z))); }

obj *melbelio_mk_var_decl(context *c, const char *name, obj *type) {
	return mk(c, VAR_DECL, Z3_mk_func_decl(c->z, Z3_mk_string_symbol(c->z, name), 0, NULL, type->p));
}

obj *melbelio_mk_var_from_decl(context *c, obj *d) { return term(c, Z3_mk_app(c->z, d->p, 0, NULL)); }

/* only "(define-type NAME (scalar C1 C2 ...))" */
int melbelio_parse_command(context *c, const char *command) {
	char name[256], *copy = strdup(command), *tok, *save;
	Z3_symbol names[1024];
	unsigned n = 0;
	Z3_func_decl consts[1024], testers[1024];
	if (sscanf(command, " (define-type %255s (scalar", name) != 1 || !strstr(command, "(scalar")) {
		strcpy(error, "only (define-type T (scalar ...)) is supported");
		free(copy);
		return 0;
	}
	for (tok = strtok_r(strstr(copy, "(scalar") + 7, " ()\t\n", &save); tok && n < 1024; tok = strtok_r(NULL, " ()\t\n", &save))
		names[n++] = Z3_mk_string_symbol(c->z, tok);
	free(copy);
	mk(c, TYPE, Z3_mk_enumeration_sort(c->z, Z3_mk_string_symbol(c->z, name), n, names, consts, testers));
	return 1;
}

obj *melbelio_mk_type(context *c, const char *name) {
	for (obj *o = c->objs; o; o = o->next)
		if (o->k == TYPE && !strcmp(Z3_get_symbol_string(c->z, Z3_get_sort_name(c->z, o->p)), name)) return o;
	strcpy(error, "undefined type");
	return NULL;
}

/* only the name of a scalar constant */
obj *melbelio_parse_expression(context *c, const char *descr) {
	for (obj *o = c->objs; o; o = o->next)
		if (o->k == TYPE)
			for (unsigned i = 0; i < Z3_get_datatype_sort_num_constructors(c->z, o->p); i++) {
				Z3_func_decl d = Z3_get_datatype_sort_constructor(c->z, o->p, i);
				if (!strcmp(Z3_get_symbol_string(c->z, Z3_get_decl_name(c->z, d)), descr)) return term(c, Z3_mk_app(c->z, d, 0, NULL));
			}
	strcpy(error, "undefined name");
	return NULL;
}

const char *melbelio_get_last_error_message(void) { return error; }

static obj *nary(context *c, obj **args, int n, Z3_ast (*f)(Z3_context, unsigned, const Z3_ast[])) {
	Z3_ast a[n > 0 ? n : 1];
	for (int i = 0; i < n; i++) a[i] = args[i]->p;
	return term(c, f(c->z, n, a));
}

obj *melbelio_mk_and(context *c, obj **args, int n) { return nary(c, args, n, Z3_mk_and); }

obj *melbelio_mk_or(context *c, obj **args, int n) { return nary(c, args, n, Z3_mk_or); }

obj *melbelio_mk_not(context *c, obj *a) { return term(c, Z3_mk_not(c->z, a->p)); }

obj *melbelio_mk_eq(context *c, obj *a, obj *b) { return term(c, Z3_mk_eq(c->z, a->p, b->p)); }

obj *melbelio_mk_diseq(context *c, obj *a, obj *b) { return term(c, Z3_mk_not(c->z, Z3_mk_eq(c->z, a->p, b->p))); }

obj *melbelio_mk_true(context *c) { return term(c, Z3_mk_true(c->z)); }

obj *melbelio_mk_false(context *c) { return term(c, Z3_mk_false(c->z)); }
