/*
 * Collection helpers: first element, fixed-size chunking, sorted copies and a copy that picks a
 * compact list form by size. sortedCopy hands collections of zero or one element to copyToList, so
 * small inputs come back as Collections.EMPTY_LIST or an immutable singleton list. Results differ in
 * mutability: Arrays.asList results cannot grow or shrink, while ArrayList results can.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public abstract class IterablesKt extends CoreUtilsBase {
    public static Object firstOrNull(List list) {
        // Returns null for an empty list, which cannot be told apart from a list whose first
        // element is null.
        return list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList chunked(List list, int size) {
        // A size of zero or less is rejected before any work.
        if (size <= 0) {
            throw new IllegalArgumentException("size " + size + " must be greater than zero.");
        }
        if (list instanceof RandomAccess) {
            // Capacity is the chunk count rounded up: 7 elements with size 3 gives 2 + 1 = 3,
            // producing chunks of 3, 3 and 1 elements.
            ArrayList chunkedList = new ArrayList<>(list.size() / size + (list.size() % size == 0 ? 0 : 1));
            int from = 0;
            // from >= 0 ends the loop if from += size overflows past Integer.MAX_VALUE.
            while (from >= 0 && from < list.size()) {
                // The last chunk takes only what remains.
                int thisSize = Math.min(size, list.size() - from);
                ArrayList tempList = new ArrayList<>(thisSize);
                for (int index = 0; index < thisSize; index++) {
                    tempList.add(list.get(index + from));
                }
                chunkedList.add(tempList);
                from += size;
            }
            return chunkedList;
        } else {
            ArrayList chunkedList = new ArrayList<>();
            // Lists without random access are walked once by iterator, through a WindowedStep
            // built with size as both of its first two arguments.
            Iterator sourceIterator = list.iterator();
            Iterator chunkedIter;
            // An empty source short-circuits to an empty iterator, giving an empty result list.
            if (!sourceIterator.hasNext()) {
                chunkedIter = Collections.emptyIterator();
            } else {
                SequenceIterator sequenceIterator = new SequenceIterator();
                WindowedStep chunkedStep = new WindowedStep(size, size, sourceIterator, sequenceIterator);
                // The step and the sequence iterator are linked to each other before iteration
                // begins.
                chunkedStep.owner = sequenceIterator;
                sequenceIterator.continuation = chunkedStep;
                chunkedIter = sequenceIterator;
            }
            while (chunkedIter.hasNext()){
                chunkedList.add((List) chunkedIter.next());
            }
            return chunkedList;
        }
    }

    public static List sortedCopy(java.lang.Iterable iterable, Comparator comparator) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            // Zero or one element needs no sorting.
            if (collection.size() <= 1) {
                return copyToList(iterable);
            }
            Object[] array = collection.toArray(new Object[0]);
            if (array.length > 1) {
                // Arrays.sort on objects is stable, so elements the comparator ties keep their
                // input order.
                Arrays.sort(array, comparator);
            }
            // Arrays.asList wraps the sorted array; the result is fixed-size, so add or remove on
            // it throws UnsupportedOperationException.
            return Arrays.asList(array);
        }
        ArrayList mutableList;
        if (iterable instanceof Collection) {
            Collection mutableCollection = (Collection) iterable;
            mutableList = new ArrayList<>(mutableCollection);
        } else {
            // Other iterables are copied element by element into a new ArrayList, which is sorted
            // and returned mutable.
            mutableList = new ArrayList<>();
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                mutableList.add(iterator.next());
            }
        }
        if (mutableList.size() > 1) {
            Collections.sort(mutableList, comparator);
        }
        return mutableList;
    }

    public static final List copyToList(java.lang.Iterable iterable) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Size 0 gives the shared Collections.EMPTY_LIST, size 1 an immutable singleton and
            // anything larger a new ArrayList copy.
            if (size == 0) {
                return Collections.EMPTY_LIST;
            }
            if (size != 1) {
                return new ArrayList<>(collection);
            }
            // Lists read index 0 directly; other collections take the iterator's first element.
            return Collections.singletonList(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
        }
        List mutableList;
        if (iterable instanceof Collection) {
            Collection mutableCollection = (Collection) iterable;
            mutableList = new ArrayList<>(mutableCollection);
        } else {
            // Other iterables are drained into an ArrayList first, and the same size rules then
            // apply.
            mutableList = new ArrayList<>();
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                mutableList.add(iterator.next());
            }
        }
        int size2 = mutableList.size();
        if (size2 == 0) {
            return Collections.EMPTY_LIST;
        }
        if (size2 != 1) {
            return mutableList;
        }
        return Collections.singletonList(mutableList.get(0));
    }
}
