package any.common;

import com.ibm.jac.CollectorV2;

import java.util.Vector;

/**
 * Definition of one collector parameter for ParameterParser: whether it is required, whether it
 * takes a single value, its type code and default. Its values are those the host gave the
 * collector.
 */
public class CollectorParameter {
    private final String name;
    private final CollectorV2 collector;
    private final boolean required;
    private final boolean singleValue;
    private final int type;
    private final Object defaultValue;

    public CollectorParameter(String name, CollectorV2 collector, boolean required, boolean singleValue, int type, Object defaultValue) {
        this.name = name;
        this.collector = collector;
        this.required = required;
        this.singleValue = singleValue;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /** required and singleValue as 1 (true) or 0 (false). */
    public CollectorParameter(String name, CollectorV2 collector, int required, int singleValue, int type, Object defaultValue) {
        this(name, collector, required != 0, singleValue != 0, type, defaultValue);
    }

    public String getParameterName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean singleValue() {
        return singleValue;
    }

    public int getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public Vector getValues() {
        return collector.getParameterValues(name);
    }
}
