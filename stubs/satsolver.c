/* Stand-in for the native SAT libraries libsyrorex.so (minisat.from_fmlab.SyrorexLibrary, the raw
 * symbols of minisat.fromelf.MinisatLibrary, syrorex.SyrorexLibrary) and libcryptominisat_fmlab.so
 * (atgt.cryptominisat.jna.CryptominisatLibrary), written on Debian's libcryptominisat5 C API.
 * Variables are 0-based; signs: 1 negated, 0 positive; model values: -1 false, 0 undef, 1 true. */
#include <stdlib.h>
#include <stdint.h>
#include <sys/resource.h>
#include <cryptominisat5/cryptominisat_c.h>

typedef struct { SATSolver *s; int sat; } solver;

void *mkSolver(void) {
	solver *r = malloc(sizeof(solver));
	r->s = cmsat_new(); r->sat = 0;
	cmsat_set_num_threads(r->s, 1);
	return r;
}

int newVar(solver *r) { cmsat_new_vars(r->s, 1); return cmsat_nvars(r->s) - 1; }

void dispose(solver *r) { cmsat_free(r->s); free(r); }

/* literals whose variable was never created are left out */
static size_t lits(solver *r, const int *vars, const int *signs, int n, c_Lit *out) {
	size_t k = 0;
	for (int i = 0; i < n; i++)
		if (vars[i] >= 0 && (unsigned) vars[i] < cmsat_nvars(r->s)) out[k++].x = 2 * vars[i] + (signs[i] != 0);
	return k;
}

unsigned char addClause(solver *r, const int *vars, const int *signs, int n) {
	c_Lit l[n > 0 ? n : 1];
	return cmsat_add_clause(r->s, l, lits(r, vars, signs, n, l));
}

/* the xor of the literals is true: rhs is 1 flipped by each negated literal */
unsigned char addXorClause(solver *r, const int *vars, const int *signs, int n) {
	c_Lit l[n > 0 ? n : 1];
	unsigned v[n > 0 ? n : 1];
	size_t k = lits(r, vars, signs, n, l);
	int rhs = 1;
	for (size_t i = 0; i < k; i++) { v[i] = l[i].x >> 1; rhs ^= l[i].x & 1; }
	return cmsat_add_xor_clause(r->s, v, k, rhs);
}

int solve(solver *r) { r->sat = cmsat_solve(r->s).x == L_TRUE; return r->sat; }

int modelValue(solver *r, int v) {
	if (!r->sat || v < 0 || (unsigned) v >= cmsat_nvars(r->s)) return 0;
	uint8_t x = cmsat_get_model(r->s).vals[v].x;
	return x == L_TRUE ? 1 : x == L_FALSE ? -1 : 0;
}

int modelValueOriginal(solver *r, int v) { return modelValue(r, v); }

/* the raw C++ symbols that minisat.fromelf.MiniSatTest calls, as plain C functions */
double _ZN7Minisat7memUsedEv(void) {
	struct rusage u;
	getrusage(RUSAGE_SELF, &u);
	return u.ru_maxrss / 1024.0;
}

void *_ZN7Minisat5mkLitEib(int var, int sign) { return (void *) (intptr_t) (var + var + (sign != 0)); }

static struct { intptr_t *data; int size, cap; } vec;

void *_ZN7Minisat3vecINS_3LitEEC1Ev(void) { vec.size = 0; return &vec; }

void _ZN7Minisat3vecINS_3LitEE4pushERKS1_(void *lit) {
	if (vec.size == vec.cap) vec.data = realloc(vec.data, (vec.cap = 2 * vec.cap + 4) * sizeof(intptr_t));
	vec.data[vec.size++] = (intptr_t) lit;
}
