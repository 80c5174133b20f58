// Stand-in for GeoTools' org.geotools.feature.type.AttributeDescriptorImpl (GeoTools is not served): one attribute: its name, value
// class, field length and decimals in the .dbf; a text attribute restricts values to its length.
package org.geotools.feature.type;

import java.util.ArrayList;
import java.util.List;

import org.geotools.filter.AbstractFilter;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterVisitor;

public class AttributeDescriptorImpl implements AttributeDescriptor, AttributeType, Name {
    private final String _name;
    private final Class<?> _binding;
    private final int _length;
    private final int _decimals;

    public AttributeDescriptorImpl(String name, Class<?> binding, int length, int decimals) {
        _name = name;
        _binding = binding;
        _length = length;
        _decimals = decimals;
    }

    @Override
    public Name getName() {
        // The descriptor serves as its own name and type, where GeoTools keeps these as separate
        // objects.
        return this;
    }

    @Override
    public String getLocalName() {
        return _name;
    }

    @Override
    public AttributeType getType() {
        return this;
    }

    @Override
    public Class<?> getBinding() {
        return _binding;
    }

    /** The field length, -1 if none. */
    public int getLength() {
        return _length;
    }

    public int getDecimals() {
        return _decimals;
    }

    @Override
    public List<Filter> getRestrictions() {
        List<Filter> restrictions = new ArrayList<>();
        if (String.class.equals(_binding) && _length > 0) {
            restrictions.add(new AbstractFilter() {
                @Override
                public boolean evaluate(Object object) {
                    return object == null || object.toString().length() <= _length;
                }

                @Override
                public Object accept(FilterVisitor visitor, Object extraData) {
                    // Returns extraData without calling the visitor, where GeoTools filters pass
                    // themselves to it.
                    return extraData;
                }
            });
        }
        return restrictions;
    }

    @Override
    public String toString() {
        return _name;
    }
}
