package melbelio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.List;

/**
 * The layout must match the native record: an int followed by a pointer, in that order.
 */
public class srec_t extends Structure {
    public int flag;
    public Pointer str;

    public static class ByReference extends srec_t implements Structure.ByReference {
    }

    public static class ByValue extends srec_t implements Structure.ByValue {
    }

    /**
     * The field order must be set before JNA sizes or reads the structure, so every constructor
     * calls initFieldOrder.
     */
    public srec_t() {
        initFieldOrder();
    }

    protected void initFieldOrder() {
        setFieldOrder(new String[]{"flag", "str"});
    }

    // Field order is supplied through setFieldOrder in the constructors.
    protected List getFieldOrder() {
        return null;
    }

    public srec_t(int flag, Pointer str) {
        this.flag = flag;
        this.str = str;
        initFieldOrder();
    }
}
