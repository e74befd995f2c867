/*
 * Combines two values in one of seven ways chosen by kind; any unknown kind returns the first
 * argument.
 */
package unnamed;

public final class CombineFunction implements SuspendFunction {

    public final int kind;

    public CombineFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object first, Object second) {
        switch(this.kind) {
            // Joins item strings with ", ". For example, "" with item a gives "a", then "a" with
            // item b gives "a, b".
            case 0: {
                String acc = (String) first;
                KeyedItem item = (KeyedItem) second;
                if (acc.length() == 0) {
                    return item.toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(acc);
                    builder.append(", ");
                    builder.append(item);
                    String result = builder.toString();
                    return result;
                }
            }
            // Filters the stream by the item's key. If that leaves EmptyStream, the item alone is
            // the result. Otherwise any element found under SettingsHost.KIND_ONE is pulled out
            // and placed as the first CombinedStream argument, ahead of the item and whatever else
            // remains.
            case 1: {
                Stream stream = (Stream) first;
                KeyedItem item = (KeyedItem) second;
                Stream result = item;
                Stream filter = stream.filter(item.getKey());
                EmptyStream empty = EmptyStream.INSTANCE;

                if (filter != empty) {
                    SettingsHost key = SettingsHost.KIND_ONE;
                    BaseResource resource = (BaseResource) filter.subscribe(key);

                    if (resource == null) {
                        result = new CombinedStream(item, filter);
                    } else {
                        Stream rest = filter.filter(key);
                        if (rest == empty) {
                            result = new CombinedStream(resource, result);
                        } else {
                            result = new CombinedStream(resource, new CombinedStream(item, rest));
                        }
                    }
                }

                return result;
            }
            // Kinds 2 and 3 both add the item to the stream with plus.
            case 2:
                return ((Stream) first).plus((KeyedItem) second);
            case 3:
                return ((Stream) first).plus((KeyedItem) second);
            case 4: {
                Boolean flag = (Boolean) first;
                return flag;
            }
            case 5:
                return first;
            case 6:
                // Kind 6 accepts only null; any other first value goes to
                // ThrowHelper.throwClassCast.
                if (first != null) {
                    ThrowHelper.throwClassCast();
                }
                return null;
            default:
                return first;
        }
    }
}
