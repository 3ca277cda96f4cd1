/*
 * Remembers up to a fixed number of distinct strings and reports whether one has been seen. add
 * records each new string in a set for lookups and at the front of a linked list for age order;
 * once more strings than the limit have been added, each new one evicts the oldest from both.
 * Re-adding a tracked string does not refresh its age.
 */
package com.sylelio.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class StringTracker
{
    private static final int DEFAULT_SIZE = 1000;
    private int m_nSize;
    private int m_nCount;
    private Set m_set;
    private LinkedList m_linkedList;

    public StringTracker()
    {
        this(DEFAULT_SIZE);
    }

    public StringTracker(int nSize)
    {
        m_nSize = nSize;
        m_nCount = 0;
        m_set = Collections.synchronizedSet(new HashSet(m_nSize + 1));
        m_linkedList = new LinkedList();
    }

    public boolean add(String szNew)
    {
        boolean bUnique = m_set.add(szNew);
        if( bUnique )
        {
            ++m_nCount;
            m_linkedList.addFirst(szNew);
            if( m_nCount > m_nSize )
            {
                String szRemove = (String)m_linkedList.removeLast();
                m_set.remove(szRemove);
            }
        }
        return bUnique;
    }

    /**
     * Use this method if you don't want to update the set of tracked tokens 
     */
    public boolean isDuplicate(String szCheck)
    {
        return m_set.contains(szCheck);
    }
    
    public static int getDefaultSize()
    {
        return DEFAULT_SIZE;
    }

} // End of StringTracker class
