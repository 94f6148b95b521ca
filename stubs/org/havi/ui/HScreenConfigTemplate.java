/*
 * Stand-in for the Blu-ray player (BD-J platform): preferences for a screen device
 * configuration, each an object with a priority. A configuration's own template holds its values.
 */
package org.havi.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class HScreenConfigTemplate {
    public static final int REQUIRED = 1;
    public static final int PIXEL_RESOLUTION = 8;
    private final Hashtable values = new Hashtable();
    private final Hashtable priorities = new Hashtable();

    public void setPreference(int preference, Object object, int priority) {
        values.put(new Integer(preference), object);
        priorities.put(new Integer(preference), new Integer(priority));
    }

    public Object getPreferenceObject(int preference) {
        return values.get(new Integer(preference));
    }

    /** True when the given configuration template has every REQUIRED value of this one. */
    boolean isMetBy(HScreenConfigTemplate offered) {
        for (Enumeration e = priorities.keys(); e.hasMoreElements();) {
            Integer preference = (Integer) e.nextElement();
            // Only REQUIRED counts in this stub; HAVi also honours REQUIRED_NOT and PREFERRED.
            if (((Integer) priorities.get(preference)).intValue() == REQUIRED
                && !values.get(preference).equals(offered.values.get(preference))) {
                return false;
            }
        }
        return true;
    }
}
