/*
 * Keeps a key/value list in memory and loads it from, or saves it to, one file under the
 * persistent storage root. Typed getters fall back to a caller's default when a key is missing or
 * its value does not parse. The relative path is fixed at construction, while the root comes from
 * the "dvb.persistent.root" system property at each readFile or writeFile call. Reading adds
 * entries to the current list, so call clear first to drop old entries.
 */
package com.quaberix.bdjmenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyHelper
{

  private Properties prop;

  private String propertyFileName;

  /**
   * Contruct a RAM-space for literal properties-list.
   * 
   * @param folder
   * @param discID
   * @param fileName
   */
  public PropertyHelper(String folder, String discID, String fileName)
  {
    // The path starts with a separator so it can be appended straight to the root; folder "a",
    // discID "b" and fileName "c.txt" give "/a/b/c.txt" where the separator is "/".
    propertyFileName = new StringBuffer().append(File.separator)
                                         .append(folder)
                                         .append(File.separator)
                                         .append(discID)
                                         .append(File.separator)
                                         .append(fileName)
                                         .toString();
    prop = new Properties();
  }

  public void clear()
  {
    // clear this property-list
    prop.clear();
  }

  private String getPropertyFile()
  {
    return new StringBuffer().append(System.getProperty("dvb.persistent.root"))
                             .append(propertyFileName)
                             .toString();
  }

  public boolean readFile()
  {
    boolean result = true;
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(this.getPropertyFile());
      prop.load(fis);
    }
    catch (IOException e)
    {
      // A missing or unreadable file only makes this return false; the list is not cleared.
      result = false;
    }
    finally
    {
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return result;
  }

  public void writeFile()
  {
    FileOutputStream fos = null;
    try
    {
      // The whole current list replaces the file's contents; write errors are printed and never
      // reach the caller.
      fos = new FileOutputStream(this.getPropertyFile());
      // setup the prop-list to store in persistent storage
      // save the config file to the given location
      prop.store(fos, null);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (fos != null)
      {
        try
        {
          fos.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public String getData(String ID)
  {
    String value = prop.getProperty(ID);
    // A missing key reads as an empty string, never null, which getDataInt and getDataLong treat
    // as "no entry".
    if (value == null) value = "";
    return value;
  }

  public int getDataInt(String ID, int returnDefault)
  {
    String value = getData(ID);
    if (value.length() == 0) // no entry
    {
      return returnDefault;
    }
    Integer data;
    try
    {
      // Text that does not parse as a number, such as "12a", also returns returnDefault.
      data = new Integer(value);
    }
    catch (NumberFormatException e)
    {
      return returnDefault;
    }
    return data.intValue();
  }

  public long getDataLong(String ID, long returnDefault)
  {
    String value = getData(ID);
    if (value.length() == 0) // no entry
    {
      return returnDefault;
    }
    Long data;
    try
    {
      data = new Long(value);
    }
    catch (NumberFormatException e)
    {
      return returnDefault;
    }
    return data.longValue();
  }

  public void setData(String ID, String data)
  {
    prop.setProperty(ID, data);
  }

  public void setData(String ID, int data)
  {
    prop.setProperty(ID, Integer.toString(data));
  }

  public void setData(String ID, long data)
  {
    prop.setProperty(ID, Long.toString(data));
  }
}
