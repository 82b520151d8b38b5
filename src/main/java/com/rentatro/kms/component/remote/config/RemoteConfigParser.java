/*
 * Evaluates a remote-config targeting condition against properties set by the caller. The
 * constructor splits the condition on single quotes, and initData sorts the pieces into a
 * name-to-operator map, a name-to-value map, a name-to-position map and an ordered list of and/or
 * joiners. Callers then set each property by name and call checkCondition. It compares every
 * stored condition with the matching property, using a version comparison for names containing
 * appversion, and folds the results left to right with the joiners, without precedence.
 */
package com.rentatro.kms.component.remote.config;

import com.rentatro.kms.component.ComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class RemoteConfigParser {
    /**
     * Caller-supplied values under lower-case names; the runtime type of a value decides how
     * executeOperation compares it.
     */
    private HashMap<String, Object> mProperties = new HashMap<String, Object>();

    /**
     * Maps each condition name, lower-cased and trimmed, to its raw value text as written between
     * quotes.
     */
    private HashMap<String, Object> mData = new HashMap<String, Object>();

    /**
     * Maps each condition name to its position among stored conditions, 0 for the first;
     * checkCondition uses it to put results back in source order.
     */
    private HashMap mDataIdx = new HashMap();

    /**
     * The first six entries are the comparison operators and the last two are the joiners; the
     * loops in initData that are bounded by 6 rely on this order.
     */
    private String[] mDefaultKeywords = {"!=", ">", "<", "==", ">=", "<=", "and", "or"};

    /**
     * Maps each condition name to its comparison operator, which is filled in before the value is
     * seen.
     */
    HashMap mOperations = new HashMap();

    /**
     * Holds the and/or joiners in the order written; the n-th joins the running result with
     * condition n+1.
     */
    List<String> mKeywords = new ArrayList<String>();

    /**
     * A piece that is a keyword once spaces are removed is stored bare, so " and " becomes "and";
     * every other piece keeps its spaces. For 'lang'=='ko' and 'age'>'20' the pieces are "", lang,
     * ==, ko, and, age, >, 20, because split drops the trailing empty piece.
     */
    RemoteConfigParser(String condition) {
        String[] data = condition.split("'");
        String[] tokens = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            String s = data[i].replaceAll(" ", "");
            boolean isKeyword = false;

            for (int j = 0; j < mDefaultKeywords.length; j++) {
                if (s.equals(mDefaultKeywords[j])) {
                    tokens[i] = s;
                    isKeyword = true;
                    break;
                }
            }

            if (!isKeyword) {
                tokens[i] = data[i];
            }
        }

        initData(tokens);
    }

    /**
     * Keys are lower-cased to match the lower-cased condition names, so AppVersion and appversion
     * set the same property; a later value replaces an earlier one.
     */
    public void setProperty(String key, Object data) {
        key = key.toLowerCase();
        mProperties.put(key, data);
    }

    /**
     * A piece followed by an operator becomes a name, a piece preceded by an operator becomes that
     * name's value, and a joiner resets both. With the pieces lang, ==, ko, and, age, >, 20, lang
     * gets == and ko at position 0, age gets > and 20 at position 1, and mKeywords holds and.
     */
    private void initData(String[] data) {
        String key = "";
        boolean isOperation;
        String value = "";

        for (int i = 0; i < data.length; i++) {
            // A lone space before the first quote is skipped; an empty first piece falls through
            // and stores nothing, because no name is set yet.
            if (i == 0) {
                if (data[i].equals(" ")) {
                    continue;
                }
            }

            // check operation
            isOperation = false;
            for (int j = 0; j < 6; j++) {
                if (data[i].equals(mDefaultKeywords[j])) {
                    isOperation = true;
                    break;
                }
            }

            // save keyword
            for (int k = 6; k < mDefaultKeywords.length; k++) {
                if (data[i].equals(mDefaultKeywords[k])) {
                    mKeywords.add(data[i]);
                    isOperation = true;
                    key = "";
                    value = "";
                    break;
                }
            }

            if (!isOperation) {
                if (!key.isEmpty()) {
                    // A second value for the same condition is dropped and gets no index.
                    if (mData.containsKey(key)) {
                        key = "";
                        value = "";
                        continue;
                    }
                }

                // For each operator, the piece is first tested as a name (operator on its right)
                // and then as a value (operator on its left).
                for (int l = 0; l < 6; l++) {
                    if (i < data.length - 1) {
                        if (data[i + 1].equals(mDefaultKeywords[l])) {
                            key = data[i];
                            // A key used again, such as a lower and an upper version bound, is
                            // stored as name'position, so each condition keeps its own operation
                            // and value.
                            if (mOperations.containsKey(key.toLowerCase().trim())) {
                                key = key.trim() + "'" + i;
                            }
                            mOperations.put(key.toLowerCase().trim(), data[i + 1]);
                            // the value follows the operation, so nothing is stored yet
                            isOperation = true;
                            break;
                        }
                    }
                    if (i > 0) {
                        if (data[i - 1].equals(mDefaultKeywords[l])) {
                            value = data[i];
                            break;
                        }
                    }
                }

                // Only a value completes a condition. mDataIdx.size() is read before the put, so
                // positions run 0, 1, 2 in source order.
                if (!isOperation && !key.isEmpty()) {
                    mDataIdx.put(key.toLowerCase().trim(), mDataIdx.size());
                    mData.put(key.toLowerCase().trim(), value);
                }
            }
        }
    }

    private static byte[] hexStringToByteArray(String s) {
        s = s.replaceAll(" ", "");
        int l = s.length();
        byte[] b = new byte[l/2];

        for (int i = 0; i < l; i += 2) {
            b[i/2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * Combines four bytes little-endian: res[0] is the lowest byte and res[3] the highest.
     * Shifting res[2] up 24 and then unsigned down 8 drops its sign bits. For {1, 2, 0, 0} the
     * result is 0x0201, which is 513. The array needs at least four elements.
     */
    public static int byte2int(byte[] res) {
        return (res[0] & 0xff) | ((res[1] << 8) & 0xff00)
                | ((res[2] << 24) >>> 8) | (res[3] << 24);
    }

    /**
     * Only as many components as the shorter version has are compared, so "1.2.3" against "1.2"
     * compares 1.2 with 1.2. Components are compared as numbers, major first, and the first pair
     * that differs decides: "1.16" is above "1.9". Equal versions compare their last components. A
     * non-numeric component throws NumberFormatException.
     */
    private boolean checkVersionOperation(String operation, String data1, String data2) {
        String[] parts1 = data1.split("\\.");
        String[] parts2 = data2.split("\\.");
        long number1 = 0;
        long number2 = 0;

        int partCount = parts1.length;
        if (parts2.length < parts1.length) {
            partCount = parts2.length;
        }

        // For "2.0.1" against "2.0", partCount is 2 and both pairs are equal, so 0 and 0 reach
        // executeOperation: ">=" gives true and ">" gives false.
        for (int i = 0; i < partCount && number1 == number2; i++) {
            number1 = Long.parseLong(parts1[i]);
            number2 = Long.parseLong(parts2[i]);
        }

        // Both sides reach executeOperation as Long, so only its Long branches apply.
        return executeOperation(operation, number1, number2);
    }

    private boolean checkOperation(String operation, Object data1, Object data2) {
        return executeOperation(operation, data1, data2);
    }

    private boolean inspectionPercentage(String operation, Object percentage) {
        boolean result = false;
        int p = Integer.parseInt(percentage.toString());
        String deviceId = ComponentService.getInstance().getDeviceId();

        if (deviceId == null) {
            deviceId = "";
        }

        Random ran = new Random();
        int ranNum = ran.nextInt(100 + 1);
        long deviceIdValue = 0;

        if (operation.equals("==")) {
            if (deviceId.isEmpty()) {
                if (ranNum == p) {
                    result = true;
                }
            } else {
                for (int i = 0; i < deviceId.length(); i++) {
                    deviceIdValue += deviceId.charAt(i);
                }
                if (deviceIdValue % 100 == p) {
                    result = true;
                }
            }

        } else if (operation.equals(">=")) {
            if (deviceId.isEmpty()) {
                if (ranNum == 0) {
                    return true;
                }

                if (ranNum >= p) {
                    result = true;
                }
            } else {
                for (int i = 0; i < deviceId.length(); i++) {
                    deviceIdValue += deviceId.charAt(i);
                }

                long devVal = deviceIdValue % 100;
                if (devVal == 0) {
                    return true;
                }

                if (devVal >= p) {
                    result = true;
                }
            }
        } else if (operation.equals(">")) {
            if (deviceId.isEmpty()) {
                if (ranNum == 0) {
                    return true;
                }

                if (ranNum > p) {
                    result = true;
                }
            } else {
                for (int i = 0; i < deviceId.length(); i++) {
                    deviceIdValue += deviceId.charAt(i);
                }

                long devVal = deviceIdValue % 100;
                if (devVal == 0) {
                    return true;
                }

                if (devVal > p) {
                    result = true;
                }
            }
        } else if (operation.equals("<=")) {
            if (deviceId.isEmpty()) {
                if (ranNum == 0) {
                    return false;
                }

                if (ranNum <= p) {
                    result = true;
                }
            } else {
                for (int i = 0; i < deviceId.length(); i++) {
                    deviceIdValue += deviceId.charAt(i);
                }

                long devVal = deviceIdValue % 100;
                if (devVal == 0) {
                    return false;
                }

                if (devVal <= p) {
                    result = true;
                }
            }
        } else if (operation.equals("<")) {
            if (deviceId.isEmpty()) {
                if (ranNum == 0) {
                    return false;
                }

                if (ranNum < p) {
                    result = true;
                }
            } else {
                for (int i = 0; i < deviceId.length(); i++) {
                    deviceIdValue += deviceId.charAt(i);
                }

                long devVal = deviceIdValue % 100;
                if (devVal == 0) {
                    return false;
                }

                if (devVal < p) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Any key containing appversion takes the version branch, including a renamed key such as
     * appversion'7. That branch calls toString on the property, so the property must have been
     * set.
     */
    private boolean checkKeyword(String key) {
        boolean result;
        // A key used again is stored as name'position; its property is the name's.
        String name = key.split("'")[0];
        if (key.indexOf("appversion") >= 0) {
            String operation = (String) mOperations.get(key);
            String propertyValue = mProperties.get(name).toString();
            String conditionValue = mData.get(key).toString();
            result = checkVersionOperation(operation, propertyValue, conditionValue);
        } else {
            String operation = (String) mOperations.get(key);
            // An unset property is null here, which fails every instanceof test in
            // executeOperation, so the condition is false.
            Object propertyValue = mProperties.get(name);
            Object conditionValue = mData.get(key);
            result = checkOperation(operation, propertyValue, conditionValue);
        }

        return result;
    }

    /**
     * The ordering operators handle only Integer, Double and Long on the left, parsing the text of
     * the right side into the same type. A String or Boolean on the left, a null on either side,
     * or text that fails to parse all yield false. For an Integer 25 with ">" and "20", parseInt
     * gives 20 and the result is true.
     */
    private boolean executeOperation(String operation, Object left, Object right) {
        switch (operation) {
            case ">":
                try {
                    if (left instanceof Integer) {
                        return (Integer) left > Integer.parseInt(right.toString());
                    } else if (left instanceof Double) {
                        return (Double) left > Double.parseDouble(right.toString());
                    } else if (left instanceof Long) {
                        return (Long) left > Long.parseLong(right.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case "<":
                try {
                    if (left instanceof Integer) {
                        return (Integer) left < Integer.parseInt(right.toString());
                    } else if (left instanceof Double) {
                        return (Double) left < Double.parseDouble(right.toString());
                    } else if (left instanceof Long) {
                        return (Long) left < Long.parseLong(right.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case "<=":
                try {
                    if (left instanceof Integer) {
                        return (Integer) left <= Integer.parseInt(right.toString());
                    } else if (left instanceof Double) {
                        return (Double) left <= Double.parseDouble(right.toString());
                    } else if (left instanceof Long) {
                        return (Long) left <= Long.parseLong(right.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case ">=":
                try {
                    if (left instanceof Integer) {
                        return (Integer) left >= Integer.parseInt(right.toString());
                    } else if (left instanceof Double) {
                        return (Double) left >= Double.parseDouble(right.toString());
                    } else if (left instanceof Long) {
                        return (Long) left >= Long.parseLong(right.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case "==":
                try {
                    // Unboxing makes == and != compare the numeric values rather than references.
                    if (left instanceof Integer) {
                        return (Integer) left == Integer.parseInt(right.toString());
                    } else if (left instanceof String) {
                        // The condition text is trimmed before a String match, so a value written
                        // as ' ko' still equals ko.
                        return left.equals(right.toString().trim());
                    } else if (left instanceof Double) {
                        return (Double) left == Double.parseDouble(right.toString());
                    } else if (left instanceof Boolean) {
                        // Booleans compare by lower-cased text, so TRUE in the condition matches
                        // true.
                        return left.toString().toLowerCase().equals(right.toString().toLowerCase());
                    } else if (left instanceof Long) {
                        return (Long) left == Long.parseLong(right.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case "!=":
                try {
                    if (left instanceof Integer) {
                        return (Integer) left != Integer.parseInt(right.toString());
                    } else if (left instanceof String) {
                        return !left.equals(right.toString());
                    } else if (left instanceof Double) {
                        return (Double) left != Double.parseDouble(right.toString());
                    } else if (left instanceof Long) {
                        return (Long) left != Long.parseLong(right.toString());
                    } else if (left instanceof Boolean) {
                        return !left.toString().toLowerCase().equals(right.toString().toLowerCase());
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            // The joiners get their operands from checkCondition, which passes boxed booleans.
            case "and":
                if (left instanceof Boolean && right instanceof Boolean) {
                    return (Boolean) left && (Boolean) right;
                }
                break;
            case "or":
                if (left instanceof Boolean && right instanceof Boolean) {
                    return (Boolean) left || (Boolean) right;
                }
                break;

            default:
                break;
        }

        // Any operator not listed, and every branch that found no matching type, ends here as
        // false.
        return false;
    }

    /**
     * Returns false when no property has been set. Otherwise each condition's result is stored
     * under its position and folded left to right. For conditions A, B, C joined by and, or, the
     * result is (A and B) or C; joined by or, and, it is (A or B) and C.
     */
    public boolean checkCondition() {
        boolean result = false;
        HashMap results = new HashMap();

        if (mProperties.size() > 0) {
            for (String key : mData.keySet()) {
                results.put(mDataIdx.get(key), checkKeyword(key));
            }

            int idx = 0;
            if (mKeywords.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    String operation = mKeywords.get(idx);
                    boolean value = (boolean) results.get(i);
                    if (i == 0) {
                        // the first keyword joins the first two conditions
                        i++;
                        boolean nextValue = (boolean) results.get(i);
                        result = executeOperation(operation, value, nextValue);
                    } else {
                        // Each later joiner combines the running result with the next condition;
                        // idx has advanced once per step.
                        result = executeOperation(operation, result, value);
                    }

                    idx++;
                }
            } else {
                // With no joiner, the single condition at position 0 is the result.
                result = (boolean) results.get(0);
            }
        }
        return result;
    }
}
