/*
 * A password passes when it is non-null and at least four characters long.
 */
package daltara.max.appollution.utils;

import daltara.max.apiadapter.utils.MathUtil;

public class Validations extends MathUtil {

    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 4;
    }
}
