/* Stand-in for the legacy part of the z3 C library that z3.Z3Library was written against (the
 * context-level solver API of z3 before 4.x): Z3_assert_cnstr, Z3_check_and_get_model, Z3_push,
 * Z3_pop, Z3_get_model_num_constants, Z3_get_model_constant, Z3_eval_func_decl, Z3_eval,
 * Z3_context_to_string (the "#N := ..." / "current assignment:" dump) and Z3_func_decl_to_string
 * in its "(define NAME[...]" form. Written on today's libz3 API: each context gets one solver; the
 * models it hands out live until Z3_del_context, which drops them. Built as stubs/lib/libz3.so and
 * linked against Debian's libz3.so.4, which serves every other Z3_* symbol. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <z3.h>

typedef struct state {
	Z3_context c;
	Z3_solver s;
	Z3_model *models; /* every model handed out; the last one is the current assignment */
	unsigned n, cap;
	struct state *next;
} state;

static state *states;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread char *buf;

static state *get(Z3_context c) {
	pthread_mutex_lock(&lock);
	state *st = states;
	while (st && st->c != c) st = st->next;
	if (!st) {
		st = calloc(1, sizeof(state));
		st->c = c;
		st->s = Z3_mk_simple_solver(c);
		Z3_solver_inc_ref(c, st->s);
		st->next = states;
		states = st;
	}
	pthread_mutex_unlock(&lock);
	return st;
}

void Z3_del_context(Z3_context c) {
	static void (*del)(Z3_context);
	if (!del) del = (void (*)(Z3_context)) dlsym(dlopen("libz3.so.4", RTLD_LAZY | RTLD_NOLOAD), "Z3_del_context");
	pthread_mutex_lock(&lock);
	state **p = &states;
	while (*p && (*p)->c != c) p = &(*p)->next;
	state *st = *p;
	if (st) *p = st->next;
	pthread_mutex_unlock(&lock);
	if (st) {
		for (unsigned i = 0; i < st->n; i++) Z3_model_dec_ref(c, st->models[i]);
		Z3_solver_dec_ref(c, st->s);
		free(st->models);
		free(st);
	}
	del(c);
}

void Z3_assert_cnstr(Z3_context c, Z3_ast a) { Z3_solver_assert(c, get(c)->s, a); }

void Z3_push(Z3_context c) { Z3_solver_push(c, get(c)->s); }

void Z3_pop(Z3_context c, unsigned n) { Z3_solver_pop(c, get(c)->s, n); }

Z3_lbool Z3_check_and_get_model(Z3_context c, Z3_model *m) {
	state *st = get(c);
	Z3_lbool r = Z3_solver_check(c, st->s);
	if (!m) return r;
	*m = NULL;
	if (r == Z3_L_TRUE) {
		*m = Z3_solver_get_model(c, st->s);
		Z3_model_inc_ref(c, *m);
		if (st->n == st->cap) st->models = realloc(st->models, (st->cap = 2 * st->cap + 4) * sizeof(Z3_model));
		st->models[st->n++] = *m;
	}
	return r;
}

unsigned Z3_get_model_num_constants(Z3_context c, Z3_model m) { return Z3_model_get_num_consts(c, m); }

Z3_func_decl Z3_get_model_constant(Z3_context c, Z3_model m, unsigned i) { return Z3_model_get_const_decl(c, m, i); }

int Z3_eval_func_decl(Z3_context c, Z3_model m, Z3_func_decl d, Z3_ast *v) {
	*v = Z3_model_get_const_interp(c, m, d);
	return *v != NULL;
}

int Z3_eval(Z3_context c, Z3_model m, Z3_ast t, Z3_ast *v) { return Z3_model_eval(c, m, t, true, v); }

Z3_string Z3_func_decl_to_string(Z3_context c, Z3_func_decl d) {
	const char *name = Z3_get_symbol_string(c, Z3_get_decl_name(c, d));
	free(buf);
	buf = malloc(strlen(name) + 12);
	sprintf(buf, "(define %s[])", name);
	return buf;
}

/* Only what parseContext reads: the asserted formulas on one line, a "#N := atom" line per constant
 * of the last model (a boolean name, or "(= name value)"), then the current assignment, in which
 * a false boolean shows as "(not #N)". */
Z3_string Z3_context_to_string(Z3_context c) {
	state *st = get(c);
	size_t size, asize;
	char *out = NULL, *assign = NULL;
	FILE *f = open_memstream(&out, &size), *a = open_memstream(&assign, &asize);
	fputs("asserted formulas:\n", f);
	Z3_ast_vector as = Z3_solver_get_assertions(c, st->s);
	Z3_ast_vector_inc_ref(c, as);
	for (unsigned i = 0; i < Z3_ast_vector_size(c, as); i++, fputc(' ', f))
		for (const char *s = Z3_ast_to_string(c, Z3_ast_vector_get(c, as, i)); *s; s++) fputc(*s == '\n' ? ' ' : *s, f);
	Z3_ast_vector_dec_ref(c, as);
	fputc('\n', f);
	Z3_model m = st->n ? st->models[st->n - 1] : NULL;
	unsigned n = m ? Z3_model_get_num_consts(c, m) : 0;
	for (unsigned i = 0; i < n; i++) {
		Z3_func_decl d = Z3_model_get_const_decl(c, m, i);
		char *name = strdup(Z3_get_symbol_string(c, Z3_get_decl_name(c, d)));
		Z3_ast v = Z3_model_get_const_interp(c, m, d);
		if (Z3_get_sort_kind(c, Z3_get_range(c, d)) == Z3_BOOL_SORT) {
			fprintf(f, "#%u := %s\n", i + 1, name);
			fprintf(a, Z3_get_bool_value(c, v) == Z3_L_FALSE ? "(not #%u) " : "#%u ", i + 1);
		} else {
			fprintf(f, "#%u := (= %s %s)\n", i + 1, name, Z3_ast_to_string(c, v));
			fprintf(a, "#%u ", i + 1);
		}
		free(name);
	}
	fclose(a);
	fprintf(f, "current assignment:\n%s\n", assign);
	free(assign);
	fclose(f);
	free(buf);
	return buf = out;
}
