/*
 * Serializable holder for one validateDate string, kept as text with no parsing or checking.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class validateDateBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String validateDate;

    public String getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(String validateDate) {
        this.validateDate = validateDate;
    }
}
