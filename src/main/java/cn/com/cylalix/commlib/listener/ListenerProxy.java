/*
 * Fans one interface call out to many listeners. add and remove keep a synchronized list without
 * duplicates, and createProxyListener returns a dynamic proxy of the given interface that replays
 * each call on every listener in insertion order.
 */
package cn.com.cylalix.commlib.listener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知机制监听类.<br>
 */
public class ListenerProxy<T>
{
    private final List<T> m_listListeners;
    private final Class<T> m_objListenerclass;

    public ListenerProxy(Class<T> listenerclass)
    {
        m_listListeners = Collections.synchronizedList(new ArrayList<T>());
        m_objListenerclass = listenerclass;
    }

    public void add(T cb)
    {
        // Duplicates are judged by equals through indexOf, so adding the same listener twice
        // leaves one entry.
        if (m_listListeners.indexOf(cb) == -1)
        {
            m_listListeners.add(cb);
        }
    }

    public void clean()
    {
        if (null != m_listListeners)
        {
            m_listListeners.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public T createProxyListener()
    {
        return (T) Proxy.newProxyInstance(m_objListenerclass.getClassLoader(), new Class[] { m_objListenerclass }, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws UndeclaredThrowableException, Throwable
            {
                Object result = null;
                // The loop runs over a copy, so listeners added or removed during dispatch don't
                // disturb it. Each call still reads the live list, so an earlier proxy sees later
                // additions.
                for (Object listener : new ArrayList<T>(m_listListeners))
                {
                    // Only the last listener's return value is kept, and it is null when there are
                    // none. A listener that throws stops the rest, and the caller gets an
                    // UndeclaredThrowableException wrapping an InvocationTargetException.
                    result = method.invoke(listener, args);
                }
                return result;
            }
        });
    }

    public void remove(T cb)
    {
        if (m_listListeners != null && m_listListeners.indexOf(cb) != -1)
        {
            m_listListeners.remove(cb);
        }
    }
}
