/*
 * Adds only a toString override, wrapping the AccountLoginBean text inside QQLoginBean{...}.
 */
package com.fentetix.task.bean;

public class QQLoginBean extends AccountLoginBean{

        @Override
        public String toString() {
            return "QQLoginBean{" +
                    super.toString()  +
                    '}';
        }
    }
