package oracle.hcs.util;

import javax.swing.text.Document;

/**
 * Source of completion items for a completion text field, whose filtering on
 * the text typed so far can be switched off (then the next look-up shows all items).
 *
 * @param <T> the type of the completion items
 */
public interface CompletionProviderWithFilter<T> {

    T[] getInsightData(Document document, int position);

    void completeInsight(Document document, int position, T item);

    void setFilter(boolean filter);
}
