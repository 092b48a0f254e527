// Stand-in for the storage system API's list type of the data store (outside code, not available):
// a plain mutable list with the few extra members the module calls.
package com.tpd.inform.datastore.immutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public interface IList<T> extends List<T> {

    /** A mutable copy of this list. */
    default List<T> cloneList() {
        return new ArrayList<T>(this);
    }

    /** Appends every element to the target collection. */
    default void addTo(Collection<? super T> target) {
        target.addAll(this);
    }

    static <T> Collector<T, ?, IList<T>> collector() {
        return Collectors.collectingAndThen(Collectors.<T>toList(), list -> new ListImpl<T>(list));
    }

    /** Stand-in helper: an IList holding the given elements (null gives an empty list). */
    static <T> IList<T> of(Collection<? extends T> elements) {
        return new ListImpl<T>(elements);
    }

    /** Stand-in helper: the one implementation, an ArrayList. */
    class ListImpl<T> extends ArrayList<T> implements IList<T> {
        private static final long serialVersionUID = 1L;

        public ListImpl(Collection<? extends T> elements) {
            super(elements == null ? new ArrayList<T>() : elements);
        }
    }
}
