// Stand-in for the FMSH NFCOS SDK's ApduExternalHandler: the channel the TSM library sends its APDUs through.
package cn.com.fmsh.nfcos.communication.external;

public abstract class ApduExternalHandler {
}
