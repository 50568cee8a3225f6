/*
 * Sorts MessageArticleInfo by releaseDate, newest first, reading only the day part through
 * DateUtils.strToDate; items from the same day compare equal.
 */
package com.nortaza.medical.android.util;

import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.Comparator;
import java.util.Date;

public class MessageDateCompartor implements Comparator<MessageArticleInfo> {

    @Override
    public int compare(MessageArticleInfo lhs, MessageArticleInfo rhs) {
        Date d1 = DateUtils.strToDate(lhs.releaseDate);
        Date d2 = DateUtils.strToDate(rhs.releaseDate);
        return d1.before(d2) ? 1 : d1.after(d2) ? -1 : 0;
    }
}
