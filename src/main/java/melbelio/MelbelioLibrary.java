/*
 * Declares the JNA binding to the native library named by JNA_LIBRARY_NAME, where each method
 * stands for the native function of the same name and is called through the proxy held in
 * INSTANCE. Native objects cross only as opaque Pointer handles, so a context handle from
 * melbelio_mk_context and the term, type and model handles built from it are passed back into
 * later calls. Values come back as return values or through by-reference, buffer and structure
 * arguments that JNA fills in place. Many functions have two overloads: a deprecated one taking
 * raw Pointer or ByReference arguments, and one taking String, buffer or array arguments that JNA
 * converts.
 */
package melbelio;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

public interface MelbelioLibrary extends Library {
    /**
     * Three int codes, with the undefined code 0 between false at -1 and true at 1; fields of an
     * interface are implicitly public static final, so these are compile-time constants.
     */
    public interface lbool {
        int l_false = -1;
        int l_undef = 0;
        int l_true = 1;
    }


    String JNA_LIBRARY_NAME = "melbelio";
    /**
     * NativeLibrary.getInstance returns JNA's shared handle for this name, and loadLibrary below
     * binds to the same library; both run when the interface is first initialized, so a library
     * JNA cannot find makes that first use fail.
     */
    NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(
            JNA_LIBRARY_NAME);
    /**
     * Native.loadLibrary builds a proxy implementing this interface whose calls go to the native
     * functions matching the method names, with arguments converted by JNA's default type mapping.
     */
    MelbelioLibrary INSTANCE = (MelbelioLibrary) Native.loadLibrary(
            JNA_LIBRARY_NAME, MelbelioLibrary.class);

    /**
     * JNA copies the returned C string into a new Java String, and a NULL return arrives as null.
     */
    String melbelio_version();

    void melbelio_set_verbosity(int v);

    void melbelio_enable_type_checker(int tc);

    @Deprecated
    int melbelio_enable_log_file(Pointer filename);

    /**
     * JNA converts the String to a NUL-terminated native copy that is valid only during the call,
     * whereas the deprecated overload above expects the caller to supply that memory as a Pointer.
     */
    int melbelio_enable_log_file(String filename);

    void melbelio_set_arith_only(int mode);

    void melbelio_set_max_num_conflicts_in_maxsat_iteration(int max_conflicts);

    void melbelio_set_max_num_iterations_in_maxsat(int max_iterations);

    /**
     * A Java long always maps to a 64-bit native integer, unlike the platform-sized NativeLong
     * arguments below.
     */
    void melbelio_set_maxsat_initial_cost(long initial_cost);

    /**
     * The returned handle is the ctx argument of the calls below; JNA does not release native
     * memory when a Pointer like this is garbage collected.
     */
    Pointer melbelio_mk_context();

    void melbelio_del_context(Pointer ctx);

    void melbelio_reset(Pointer ctx);

    void melbelio_dump_context(Pointer ctx);

    void melbelio_push(Pointer ctx);

    void melbelio_pop(Pointer ctx);

    void melbelio_assert(Pointer ctx, Pointer t);

    int melbelio_assert_weighted(Pointer ctx, Pointer t, long weight);

    int melbelio_assert_retractable(Pointer ctx, Pointer t);

    void melbelio_retract(Pointer ctx, int retract_assertion_id);

    int melbelio_inconsistent(Pointer ctx);

    int melbelio_check(Pointer p);

    int melbelio_max_sat(Pointer ctx);

    int melbelio_max_sat_cost_leq(Pointer ctx, long upper_bound);

    int melbelio_find_weighted_model(Pointer ctx, int blocking_clauses);

    int melbelio_get_unsat_core_size(Pointer ctx);

    /**
     * IntByReference backs exactly one native int, while the IntBuffer overload below passes the
     * caller's whole buffer.
     */
    @Deprecated
    int melbelio_get_unsat_core(Pointer ctx, IntByReference index_buffer);

    /**
     * No length crosses to native code, so size the buffer from melbelio_get_unsat_core_size(ctx)
     * before this call.
     */
    int melbelio_get_unsat_core(Pointer ctx, IntBuffer index_buffer);

    Pointer melbelio_get_model(Pointer ctx);

    int melbelio_get_value(Pointer model, Pointer t);

    /**
     * NativeLongByReference maps to a C long, whose width follows the platform: 32 bits on Windows
     * and 64 on most 64-bit Unix systems. Read the result with getValue() after the call.
     */
    int melbelio_get_int_value(Pointer model, Pointer t, NativeLongByReference value);

    int melbelio_get_arith_value(Pointer model, Pointer t, NativeLongByReference n, NativeLongByReference d);

    @Deprecated
    int melbelio_get_double_value(Pointer model, Pointer t, DoubleByReference value);

    /**
     * The value arrives through the buffer rather than through the int return, so the caller reads
     * it back from the DoubleBuffer after the call.
     */
    int melbelio_get_double_value(Pointer model, Pointer t, DoubleBuffer value);

    /**
     * JNA passes a Structure argument by pointer and reads its fields back after the call. Release
     * the returned text with melbelio_free_string.
     */
    void melbelio_get_arith_value_as_string(Pointer model, Pointer t, srec_t result);

    void melbelio_free_string(srec_t str);

    @Deprecated
    int melbelio_get_bitvector_value(Pointer model, Pointer t, int n, IntByReference value);

    int melbelio_get_bitvector_value(Pointer model, Pointer t, int n, IntBuffer value);

    int melbelio_get_scalar_value(Pointer model, Pointer t);

    /**
     * JNA copies the returned char* into a Java String and keeps no native pointer, so this result
     * cannot be handed to melbelio_free_string the way an srec_t can.
     */
    String melbelio_get_scalar_value_name(Pointer model, Pointer t);

    int melbelio_get_assertion_value(Pointer model, int constr_index);

    int melbelio_evaluate_in_model(Pointer model, Pointer t);

    void melbelio_display_model(Pointer model);

    long melbelio_get_cost(Pointer ctx);

    double melbelio_get_cost_as_double(Pointer ctx);

    Pointer melbelio_create_var_decl_iterator(Pointer ctx);

    int melbelio_iterator_has_next(Pointer iterator);

    Pointer melbelio_iterator_next(Pointer iterator);

    void melbelio_iterator_reset(Pointer iterator);

    void melbelio_del_iterator(Pointer iterator);

    @Deprecated
    Pointer melbelio_parse_expression(Pointer ctx, Pointer descr);

    Pointer melbelio_parse_expression(Pointer ctx, String descr);

    @Deprecated
    Pointer melbelio_parse_type(Pointer ctx, Pointer descr);

    Pointer melbelio_parse_type(Pointer ctx, String descr);

    @Deprecated
    int melbelio_parse_command(Pointer ctx, Pointer command);

    int melbelio_parse_command(Pointer ctx, String command);

    String melbelio_get_last_error_message();

    @Deprecated
    Pointer melbelio_mk_type(Pointer ctx, Pointer name);

    Pointer melbelio_mk_type(Pointer ctx, String name);

    Pointer melbelio_mk_bitvector_type(Pointer ctx, int n);

    Pointer melbelio_mk_function_type(Pointer ctx, Pointer domain, int n, Pointer range);

    /**
     * PointerByReference backs a single pointer slot, unlike the Pointer[] forms of melbelio_mk_or
     * and melbelio_mk_and.
     */
    Pointer melbelio_mk_tuple_type(Pointer ctx, PointerByReference types, int n);

    // variables
    @Deprecated
    Pointer melbelio_mk_bool_var_decl(Pointer ctx, Pointer name);

    Pointer melbelio_mk_bool_var_decl(Pointer ctx, String name);

    @Deprecated
    Pointer melbelio_mk_var_decl(Pointer ctx, Pointer name, Pointer type);

    Pointer melbelio_mk_var_decl(Pointer ctx, String name, Pointer type);

    @Deprecated
    Pointer melbelio_get_var_decl_from_name(Pointer ctx, Pointer name);

    Pointer melbelio_get_var_decl_from_name(Pointer ctx, String name);

    Pointer melbelio_get_var_decl(Pointer t);

    String melbelio_get_var_decl_name(Pointer d);

    Pointer melbelio_mk_var_from_decl(Pointer ctx, Pointer d);

    Pointer melbelio_mk_bool_var_from_decl(Pointer ctx, Pointer d);

    @Deprecated
    Pointer melbelio_mk_bool_var(Pointer ctx, Pointer name);

    Pointer melbelio_mk_bool_var(Pointer ctx, String name);

    Pointer melbelio_mk_fresh_bool_var(Pointer ctx);

    // logical terms
    Pointer melbelio_mk_true(Pointer ctx);

    Pointer melbelio_mk_false(Pointer ctx);

    /**
     * Both overloads bind to the same native symbol, and JNA picks the argument conversion from
     * the Java types.
     */
    Pointer melbelio_mk_or(Pointer ctx, PointerByReference disjuncts, int n);

    /**
     * JNA copies the Pointer[] into a contiguous native array of pointer values for the call but
     * sends no length, so the count the native side sees is n alone; for example, an array of 3
     * disjuncts goes with n = 3.
     */
    Pointer melbelio_mk_or(Pointer ctx, Pointer[] disjuncts, int n);

    Pointer melbelio_mk_and(Pointer ctx, PointerByReference conjuncts, int n);

    Pointer melbelio_mk_and(Pointer ctx, Pointer[] conjuncts, int n);

    Pointer melbelio_mk_not(Pointer ctx, Pointer a);

    Pointer melbelio_mk_eq(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_diseq(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_ite(Pointer ctx, Pointer a, Pointer b, Pointer c);

    /**
     * args is a raw address, so unlike the Pointer[] overloads JNA does no array conversion here,
     * and the caller lays out the memory args points at, with n passed beside it.
     */
    Pointer melbelio_mk_app(Pointer ctx, Pointer fun, Pointer args, int n);

    Pointer melbelio_mk_function_update(Pointer ctx, Pointer fun, Pointer args, int a, Pointer new_val);

    Pointer melbelio_mk_tuple_literal(Pointer ctx, Pointer args, int n);

    // arithmetic terms
    Pointer melbelio_mk_num(Pointer ctx, int value);

    @Deprecated
    Pointer melbelio_mk_num_from_string(Pointer ctx, Pointer s);

    Pointer melbelio_mk_num_from_string(Pointer ctx, String s);

    Pointer melbelio_mk_sum(Pointer ctx, Pointer args, int n);

    Pointer melbelio_mk_sub(Pointer ctx, Pointer args, int n);

    Pointer melbelio_mk_mul(Pointer ctx, Pointer args, int n);

    Pointer melbelio_mk_lt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_le(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_gt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_ge(Pointer ctx, Pointer a, Pointer b);

    // bitvector terms
    Pointer melbelio_mk_bv_constant(Pointer ctx, int n, NativeLong value);

    @Deprecated
    Pointer melbelio_mk_bv_constant_from_array(Pointer ctx, int n, IntByReference bits);

    /**
     * JNA passes the IntBuffer's storage without a length, so n is the only size the native side
     * receives.
     */
    Pointer melbelio_mk_bv_constant_from_array(Pointer ctx, int n, IntBuffer bits);

    Pointer melbelio_mk_bv_add(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_sub(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_mul(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_minus(Pointer ctx, Pointer a);

    Pointer melbelio_mk_bv_concat(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_and(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_or(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_xor(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_not(Pointer ctx, Pointer a);

    Pointer melbelio_mk_bv_extract(Pointer ctx, int b, int e, Pointer a);

    Pointer melbelio_mk_bv_sign_extend(Pointer ctx, Pointer a, int n);

    Pointer melbelio_mk_bv_shift_left0(Pointer ctx, Pointer a, int n);

    Pointer melbelio_mk_bv_shift_left1(Pointer ctx, Pointer a, int n);

    Pointer melbelio_mk_bv_shift_right0(Pointer ctx, Pointer a, int n);

    Pointer melbelio_mk_bv_shift_right1(Pointer ctx, Pointer a, int n);

    Pointer melbelio_mk_bv_lt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_le(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_gt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_ge(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_slt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_sle(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_sgt(Pointer ctx, Pointer a, Pointer b);

    Pointer melbelio_mk_bv_sge(Pointer ctx, Pointer a, Pointer b);

    void melbelio_pp_expr(Pointer t);
}
