package z3;

import static z3.Z3Library.INSTANCE;

import java.lang.ref.Cleaner;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import com.sun.jna.Pointer;

import z3.Z3Library.Z3_ast;
import z3.Z3Library.Z3_context;
import z3.Z3Library.Z3_model;
import z3.Z3Library.Z3_sort;

/**
 * Helpers over Z3Library. Contexts made here are deleted once nothing references their Z3_context
 * any more: each costs some MB of native memory, and nobody deletes them explicitly.
 */
public final class Z3Utils {

	private static final Logger logger = Logger.getLogger(Z3Utils.class);

	/** Z3_lbool: -1 false, 0 undef, 1 true */
	public enum Z3_lboolEnum {
		Z3_L_FALSE, Z3_L_UNDEF, Z3_L_TRUE;

		public static Z3_lboolEnum getZ3_lboolEnum(int value) {
			return values()[value + 1];
		}
	}

	private static final Cleaner cleaner = Cleaner.create();
	/** every MAX_ALIVE new contexts, a collection is asked for if more than MAX_ALIVE are alive */
	private static final int MAX_ALIVE = 16;
	private static final AtomicInteger alive = new AtomicInteger(), created = new AtomicInteger();

	private Z3Utils() {
	}

	/** a new context that builds models */
	public static Z3_context Z3_mk_context() {
		if (created.incrementAndGet() % MAX_ALIVE == 0 && alive.get() > MAX_ALIVE) {
			System.gc();
		}
		Pointer cfg = INSTANCE.Z3_mk_config();
		INSTANCE.Z3_set_param_value(cfg, "model", "true");
		Z3_context ctx = INSTANCE.Z3_mk_context(cfg);
		INSTANCE.Z3_del_config(cfg);
		// the release action holds its own handle: holding ctx would keep ctx reachable
		Z3_context handle = new Z3_context(ctx.getPointer());
		alive.incrementAndGet();
		cleaner.register(ctx, () -> {
			INSTANCE.Z3_del_context(handle);
			alive.decrementAndGet();
		});
		return ctx;
	}

	public static Z3_ast Z3_mk_bool_var(Z3_context ctx, String name) {
		return Z3_mk_var(ctx, name, INSTANCE.Z3_mk_bool_sort(ctx));
	}

	public static Z3_ast Z3_mk_var(Z3_context ctx, String name, Z3_sort ty) {
		return INSTANCE.Z3_mk_const(ctx, INSTANCE.Z3_mk_string_symbol(ctx, name), ty);
	}

	public static void display_model(Z3_context ctx, Z3_model m) {
		logger.debug(INSTANCE.Z3_model_to_string(ctx, m));
	}
}
