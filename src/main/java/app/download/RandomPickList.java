package app.download;

import java.util.ArrayList;
import java.util.Random;

/**
 * A list to draw entries from at random.
 */
class RandomPickList extends ArrayList<String> {
    /**
     * One generator per list, reused for every draw from it.
     */
    public final Random random = new Random();
}
