// Stand-in for the host's search platform: an in-memory index of documents.
package renretia.platform;

import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.Value;
import renretia.model.values.Range;
import renretia.util.DateUtils;

public class Platform {

    private static final long DEFAULT_RESULTS = 10;

    private static final Comparator<Object> VALUE_ORDER = Platform::compare;

    private final Map<String, Result> documents = new LinkedHashMap<>();

    /**
     * Keeps a copy of the content's result under its id, replacing an earlier one. Text that parses
     * whole as a UTC date is kept as a Date.
     */
    public synchronized void store(Content content) {
        Result result = copy(content.getResult(), Platform::typed);
        documents.put(result.getId(), result);
    }

    /**
     * Copies of the documents matching the query, sorted by its sorts and cut to its page size,
     * with the number of all matching documents.
     */
    public synchronized SearchResponse search(Query query) {
        Comparator<Result> order = (a, b) -> 0;
        for (Sort sort : query.getSorts()) {
            Comparator<Object> values = sort.getOrder() == Sort.Order.DESCENDING ? VALUE_ORDER.reversed() : VALUE_ORDER;
            order = order.thenComparing(result -> first(result, sort.getField()), Comparator.nullsLast(values));
        }
        List<Result> matching = documents.values().stream().filter(matcher(query)).collect(Collectors.toList());
        List<Result> results = matching.stream()
                .sorted(order).limit(limit(query)).map(result -> copy(result, UnaryOperator.identity())).collect(Collectors.toList());
        return new SearchResponse(results, matching.size());
    }

    public synchronized void delete(String id) {
        documents.remove(id);
    }

    public synchronized void delete(Query query) {
        documents.values().removeIf(matcher(query));
    }

    /**
     * Every plain filter matches and, when there are optional filters, at least one of them.
     */
    private static Predicate<Result> matcher(Query query) {
        List<Filter> plain = query.getFilters().stream().filter(f -> f.getOptional() == null).collect(Collectors.toList());
        List<Filter> optional = query.getFilters().stream().filter(f -> f.getOptional() == Filter.Optional.VALUE)
                .collect(Collectors.toList());
        return document -> plain.stream().allMatch(f -> matches(document, f))
                && (optional.isEmpty() || optional.stream().anyMatch(f -> matches(document, f)));
    }

    private static boolean matches(Result document, Filter filter) {
        Field field = document.getFields().get(filter.getName());
        if (field == null) {
            return false;
        }
        String text = new Value(filter.getValue()).getActualAsString();
        return Arrays.stream(field.getValues()).anyMatch(value -> filter.getValue() instanceof Range
                ? inRange(value.getActual(), (Range<?>) filter.getValue())
                : value.getActualAsString().equals(text));
    }

    private static boolean inRange(Object value, Range<?> range) {
        if (range.getFrom() != null && compare(value, range.getFrom()) < 0) {
            return false;
        }
        if (range.getTo() == null) {
            return true;
        }
        int comparison = compare(value, range.getTo());
        return range.isToInclusive() ? comparison <= 0 : comparison < 0;
    }

    /**
     * Values of one class compare naturally, others as text.
     */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Comparable && a.getClass().equals(b.getClass())) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return new Value(a).getActualAsString().compareTo(new Value(b).getActualAsString());
    }

    private static Object first(Result result, String name) {
        Field field = result.getFields().get(name);
        return field == null ? null : field.getValue().getActual();
    }

    private static long limit(Query query) {
        long perPage = query.getResultsPerPage() > 0 ? query.getResultsPerPage() : Long.MAX_VALUE;
        long max = query.getMaxResults() > 0 ? query.getMaxResults() : Long.MAX_VALUE;
        long limit = Math.min(perPage, max);
        return limit == Long.MAX_VALUE ? DEFAULT_RESULTS : limit;
    }

    private static Object typed(Object value) {
        if (value instanceof String) {
            ParsePosition position = new ParsePosition(0);
            Date date = DateUtils.getDateFormatInUTC().parse((String) value, position);
            if (date != null && position.getIndex() == ((String) value).length()) {
                return date;
            }
        }
        return value;
    }

    /**
     * A copy whose fields hold the given change of the source's values.
     */
    private static Result copy(Result source, UnaryOperator<Object> change) {
        Result copy = new Result();
        copy.setId(source.getId());
        source.getFields().values().forEach(field -> copy.addField(new Field(field.getName(),
                Arrays.stream(field.getValues()).map(value -> new Value(change.apply(value.getActual()))).toArray(Value[]::new))));
        return copy;
    }
}
