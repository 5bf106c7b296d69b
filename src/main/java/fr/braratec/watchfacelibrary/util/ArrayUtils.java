/*
 * Finds the position of a value in an int array, a string array or a color TypedArray by linear
 * scan. Also copies the elements of an ArrayList into a new typed ArrayList, dropping elements of
 * the wrong type. Input that is not an ArrayList, including null, gives an empty list.
 */
package fr.braratec.watchfacelibrary.util;

import android.content.res.TypedArray;

import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayUtils
{

    /**
     * The scan runs front to back, so with duplicates the first position wins; for example, value
     * 5 in {3,5,5} gives 1.
     */
    public static int retrieveIndex(int[] intsToCheck, int value)
    {
        for (int i = 0; i < intsToCheck.length; i++) {
            if (intsToCheck[i] == value)
                return i;
        }
        // A missing value also yields 0, the same result as a match at the first position, so the
        // result is always a valid index for a non-empty array.
        return 0;
    }

    public static int retrieveIndex(String[] stringsToCheck, String value)
    {
        for (int i = 0; i < stringsToCheck.length; i++) {
            // equals is called on each element, so a null element reached before a match throws
            // NullPointerException, while a null value never matches.
            if (stringsToCheck[i].equals(value))
                return i;
        }
        return 0;
    }

    public static int retrieveColorIndex(TypedArray array, int value)
    {
        for (int i = 0; i < array.length(); i++) {
            // An entry with no value defined reads as the default 0 and so matches a value of 0.
            if (array.getColor(i, 0) == value)
                return i;
        }
        return 0;
    }

    public static ArrayList<Object> getObjectList(Serializable serializable) {
        ArrayList<Object> objectList = new ArrayList<>();
        if (serializable instanceof ArrayList<?>) {
            ArrayList<?> al = (ArrayList<?>) serializable;
            if (al.size() > 0) {
                for (Object o : al) {
                    objectList.add(o);
                }
            }
        }
        return objectList;
    }

    public static ArrayList<Integer> getIntegerList(Object object) {
        ArrayList<Integer> integerList = new ArrayList<>();
        if (object instanceof ArrayList<?>) {
            ArrayList<?> al = (ArrayList<?>) object;
            if (al.size() > 0) {
                for (Object o : al) {
                    // Elements that are not Integer are skipped, so a list holding 1, "a", 2 gives
                    // [1, 2].
                    if (o instanceof Integer) {
                        Integer i = (Integer) o;
                        integerList.add(i);
                    }
                }
            }
        }
        return integerList;
    }

    public static ArrayList<MainSettingsEnum> getMainSettingEnumList(Serializable serializable) {
        ArrayList<MainSettingsEnum> mainSettingsEnumList = new ArrayList<>();
        if (serializable instanceof ArrayList<?>) {
            ArrayList<?> al = (ArrayList<?>) serializable;
            if (al.size() > 0) {
                for (Object o : al) {
                    if (o instanceof MainSettingsEnum) {
                        MainSettingsEnum mainSettingsEnum = (MainSettingsEnum) o;
                        mainSettingsEnumList.add(mainSettingsEnum);
                    }
                }
            }
        }
        return mainSettingsEnumList;
    }
}
