package com.dorrarex.components.updater;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;

/**
 * (Entry)<br/>
 * {@link com.dorrarex.components.updater.Index$Entry} это обьект в который заносятся
 *  обновленные файлы с индекса.<br/>
 */
public class Index$Entry
        implements Serializable{

    private static final long serialVersionUID = 3645233203952318266L;

    /**
     * Sentinel returned by Index.get for unknown names. Its name is null, so hashCode and equals
     * must not be called on it.
     */
    final static Index$Entry EMPTY = new Index$Entry();
    /**
     * basePath, component and fileBody are transient and are null after deserialization. Only the
     * name and date survive.
     */
    private final transient String basePath;
    private final String mFileName;
    private final Date mDate;
    private final transient String component;
    private final transient byte[] fileBody;

    private Index$Entry() {
        basePath = null;
        mFileName = null;
        mDate = new Date(0);
        component = null;
        fileBody = null;
    }

    /**
     * An unparsable date throws IllegalArgumentException. A null date becomes epoch, so the entry
     * counts as older than any dated entry.
     */
    Index$Entry(String relativeUrl, String fileName, String date, String componentName, byte[] fileBody){
        this.basePath = relativeUrl;
        mFileName = fileName;
        this.component = componentName;
        this.fileBody = fileBody;
        if (date != null) {
            try {
                mDate = Index.dateFormat.parse(date);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            mDate = new Date(0);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike.
        int result = 11;
        result += 17 * 11 + mFileName.hashCode();
        result += 17 * result + mDate.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Index$Entry) {
            Index$Entry e = (Index$Entry) o;
            result = this.mFileName.equals(e.mFileName) && this.mDate.equals(e.mDate);
        }
        return result;
    }

    /**
     * Get component name.
     *
     * @return Component name
     */
    public String getComponent() {
        return component;
    }

    /**
     * Get date.
     *
     * @return Date
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * Get file body.
     *
     * @return File body
     */
    public byte[] getFileBody() {
        return fileBody;
    }

    /**
     * Get file name.
     *
     * @return File name
     */
    public String getName() {
        return mFileName;
    }

    /**
     * Get URL of the file relative to the base URL.
     *
     * @param baseURL Base URL.
     * @return URL.
     */
    public URL getUrl(URL baseURL) throws MalformedURLException {
        // Avoids a doubled separator. For example, basePath "/bases/" and name "a.bin" give
        // "/bases/a.bin", resolved against baseURL.
        if (baseURL.toExternalForm().endsWith(File.separator)) {
            return new URL(baseURL, this.basePath + mFileName);
        } else {
            return new URL(baseURL, this.basePath + File.separator + mFileName);
        }
    }

}
