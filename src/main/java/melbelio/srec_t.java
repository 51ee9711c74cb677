/*
 * Mirrors a native struct of an int followed by a pointer, so that JNA can lay it out, pass it by
 * pointer and copy its fields back; ByReference and ByValue choose how it crosses a call.
 */
package melbelio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class srec_t extends Structure {
    public int flag;
    public Pointer str;

    public static class ByReference extends srec_t implements Structure.ByReference {
    }

    public static class ByValue extends srec_t implements Structure.ByValue {
    }

    /**
     * JNA sizes the structure in the super constructor, taking the field order from getFieldOrder.
     */
    public srec_t() {
        initFieldOrder();
    }

    protected void initFieldOrder() {
    }

    /**
     * The names must match the public fields in native layout order, because JNA computes field
     * offsets from this list.
     */
    protected List getFieldOrder() {
        return Arrays.asList("flag", "str");
    }

    public srec_t(int flag, Pointer str) {
        this.flag = flag;
        this.str = str;
        initFieldOrder();
    }
}
