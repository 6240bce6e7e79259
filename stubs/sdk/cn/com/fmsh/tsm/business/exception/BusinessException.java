// Stand-in for the FMSH TSM SDK's BusinessException: what every call of the TSM stand-in throws.
package cn.com.fmsh.tsm.business.exception;

public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
