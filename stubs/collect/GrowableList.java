package collect;

import java.util.ArrayList;

/** Stand-in for the library's growable list: a plain ArrayList. */
public final class GrowableList extends ArrayList<Object> {
}
