/*
 * Plain serializable holder for one source's name, numeric id, URL, version number and
 * description, kept in public mutable fields.
 */
package com.rc.nutrition365.helper.domain;

import java.io.Serializable;

public class SourceRecord implements Serializable{

    public String sourceName ;
    public int sourceId ;
    public String sourceUrl ;
    public int sourceVersion;
    public String sourceDescription ;
}
