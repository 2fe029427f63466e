package Zalledor.LoveGuru.utils;

import android.content.Context;

import java.util.Random;

public class RandomAdHelper {
    public static void showRandomAd(Context context) {
        // The index is 0 to 10. Values 0, 4 and 5 go to d (3 in 11). Values 1 and 2 go to b (2 in
        // 11). Values 3, 6, 7, 8, 9 and 10 each have 1 in 11.
        switch (nextRandomIndex()) {
            case 1:
            case 2: {
                com.c.a.a.a_2.b(context);
                break;
            }
            case 3: {
                com.c.a.a.a_2.c(context);
                break;
            }
            case 4:
            case 5:
            default: {
                com.c.a.a.a_2.d(context);
                break;
            }
            case 6: {
                com.c.a.a.a_2.e(context);
                break;

            }
            case 10: {
                com.c.a.a.a_2.f(context);
                break;

            }
            case 8: {
                com.c.a.a.a_2.g(context);
                break;
            }
            case 7: {
                com.c.a.a.a_2.h(context);
                break;

            }
            case 9: {
                com.c.a.a.a_2.i(context);
                break;

            }
        }
    }

    /**
     * The upper bound is exclusive, so results run 0 to 10.
     */
    public static int nextRandomIndex() {
        Random r = new Random();
        return r.nextInt(11);
    }
}
