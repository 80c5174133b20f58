// Stand-in for GeoTools' org.geotools.filter.FilterFactoryImpl (GeoTools is not served): makes feature id filters and their
// negation.
package org.geotools.filter;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.geotools.filter.identity.FeatureIdImpl;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.Id;
import org.opengis.filter.identity.FeatureId;
import org.opengis.filter.identity.Identifier;

public class FilterFactoryImpl implements FilterFactory2 {

    @Override
    public Id id(FeatureId... fids) {
        return id(new LinkedHashSet<>(Arrays.asList(fids)));
    }

    @Override
    public Id id(Set<? extends Identifier> ids) {
        Set<Identifier> identifiers = new LinkedHashSet<>(ids);
        return new IdFilter(identifiers);
    }

    @Override
    public FeatureId featureId(String id) {
        return new FeatureIdImpl(id);
    }

    @Override
    public Filter not(Filter filter) {
        return new AbstractFilter() {
            @Override
            public boolean evaluate(Object object) {
                return !filter.evaluate(object);
            }

            @Override
            public Object accept(FilterVisitor visitor, Object extraData) {
                // Returns extraData without calling the visitor, where a GeoTools Not filter
                // passes itself to it.
                return extraData;
            }
        };
    }

    /** Passes the objects one of its identifiers matches. */
    private static final class IdFilter extends AbstractFilter implements Id {
        private final Set<Identifier> _identifiers;

        IdFilter(Set<Identifier> identifiers) {
            _identifiers = identifiers;
        }

        @Override
        public boolean evaluate(Object object) {
            for (Identifier identifier : _identifiers) {
                if (identifier.matches(object)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object accept(FilterVisitor visitor, Object extraData) {
            return visitor.visit(this, extraData);
        }

        @Override
        public Set<Object> getIDs() {
            Set<Object> ids = new LinkedHashSet<>();
            for (Identifier identifier : _identifiers) {
                ids.add(identifier.getID());
            }
            return ids;
        }

        @Override
        public Set<Identifier> getIdentifiers() {
            return _identifiers;
        }
    }
}
