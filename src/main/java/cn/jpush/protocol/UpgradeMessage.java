/*
 * Holds a protocol-buffers message with 26 optional sub-message fields. Each field has one bit in
 * bitField0_, from bit 0 (header) to bit 25 (flags), and hasX tests that bit while getX returns
 * the field. c() works out the encoded size once and caches it, and a(output) calls c() first and
 * then writes the present fields in rising field-number order. Instances come from the builder
 * through the package-private constructor, or from the shared default instance whose fields the
 * static block fills with each type's default.
 */
package cn.jpush.protocol;

import java.io.IOException;

public final class UpgradeMessage extends com.google.protobuf.jpush.h
{
  /**
   * Declared before the static block so it is non-null when that block fills its fields.
   * bitField0_ is never set on it, so every hasX returns false while every getX returns a default
   * sub-message rather than null.
   */
  private static final UpgradeMessage DEFAULT_INSTANCE = new UpgradeMessage();
  Account account_;
  Ack ack_;
  Alias alias_;
  Attributes attributes_;
  // Presence bits, one per optional field
  int bitField0_;
  Channel channel_;
  Config2 config_;
  Contact contact_;
  Device device_;
  ErrorInfo errorInfo_;
  Extension extension_;
  Extra extra_;
  Flags flags_;
  Header2 header_;
  Heartbeat heartbeat_;
  Location location_;
  /**
   * Holds -1 until isInitialized first runs, then 1.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Holds -1 until c() first runs, then the computed size. Later field changes are not seen,
   * because c() returns the cached value.
   */
  private int memoizedSerializedSize = -1;
  Metadata metadata_;
  Notice notice_;
  Payload payload_;
  Schedule schedule_;
  Session session_;
  Setting setting_;
  Status status_;
  Tag2 tag_;
  Ticket ticket_;
  Token token_;
  Trace trace_;

  /**
   * Runs once at class load. It makes each getter on the default instance return that type's
   * shared default object.
   */
  static
  {
    DEFAULT_INSTANCE.header_ = Header2.getDefaultInstance();
    DEFAULT_INSTANCE.payload_ = Payload.getDefaultInstance();
    DEFAULT_INSTANCE.config_ = Config2.getDefaultInstance();
    DEFAULT_INSTANCE.session_ = Session.getDefaultInstance();
    DEFAULT_INSTANCE.device_ = Device.getDefaultInstance();
    DEFAULT_INSTANCE.location_ = Location.getDefaultInstance();
    DEFAULT_INSTANCE.account_ = Account.getDefaultInstance();
    DEFAULT_INSTANCE.contact_ = Contact.getDefaultInstance();
    DEFAULT_INSTANCE.status_ = Status.getDefaultInstance();
    DEFAULT_INSTANCE.notice_ = Notice.getDefaultInstance();
    DEFAULT_INSTANCE.extra_ = Extra.getDefaultInstance();
    DEFAULT_INSTANCE.ticket_ = Ticket.getDefaultInstance();
    DEFAULT_INSTANCE.ack_ = Ack.getDefaultInstance();
    DEFAULT_INSTANCE.heartbeat_ = Heartbeat.getDefaultInstance();
    DEFAULT_INSTANCE.schedule_ = Schedule.getDefaultInstance();
    DEFAULT_INSTANCE.errorInfo_ = ErrorInfo.getDefaultInstance();
    DEFAULT_INSTANCE.attributes_ = Attributes.getDefaultInstance();
    DEFAULT_INSTANCE.metadata_ = Metadata.getDefaultInstance();
    DEFAULT_INSTANCE.channel_ = Channel.getDefaultInstance();
    DEFAULT_INSTANCE.token_ = Token.getDefaultInstance();
    DEFAULT_INSTANCE.setting_ = Setting.getDefaultInstance();
    DEFAULT_INSTANCE.alias_ = Alias.getDefaultInstance();
    DEFAULT_INSTANCE.tag_ = Tag2.getDefaultInstance();
    DEFAULT_INSTANCE.trace_ = Trace.getDefaultInstance();
    DEFAULT_INSTANCE.extension_ = Extension.getDefaultInstance();
    DEFAULT_INSTANCE.flags_ = Flags.getDefaultInstance();
  }

  private UpgradeMessage()
  {
  }

  /**
   * Calls the superclass constructor that takes a byte; no fields are copied from the builder
   * here.
   */
  private UpgradeMessage(UpgradeMessageBuilder builder)
  {
    super((byte) 0);
  }

  /**
   * Package-private entry used from outside this class. It passes the builder on, and marker only
   * sets this overload apart and is never read.
   */
  UpgradeMessage(UpgradeMessageBuilder builder, byte marker)
  {
    this(builder);
  }

  public static UpgradeMessage getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Gets a builder from create() and returns the result of passing the prototype to its mergeFrom.
   */
  public static UpgradeMessageBuilder newBuilder(UpgradeMessage prototype)
  {
    return UpgradeMessageBuilder.create().mergeFrom(prototype);
  }

  public static UpgradeMessageBuilder newBuilder()
  {
    return UpgradeMessageBuilder.create();
  }

  /**
   * Each hasX masks one power-of-two bit and compares it with the same value. Ack is bit 12
   * (0x1000) and is written as field 13.
   */
  public final boolean hasAck()
  {
    return (this.bitField0_ & 0x1000) == 4096;
  }

  public final Ack getAck()
  {
    return this.ack_;
  }

  /**
   * Heartbeat is bit 13 (0x2000) and is written as field 14.
   */
  public final boolean hasHeartbeat()
  {
    return (this.bitField0_ & 0x2000) == 8192;
  }

  public final Heartbeat getHeartbeat()
  {
    return this.heartbeat_;
  }

  public final boolean hasSchedule()
  {
    return (this.bitField0_ & 0x4000) == 16384;
  }

  public final Schedule getSchedule()
  {
    return this.schedule_;
  }

  /**
   * ErrorInfo is bit 15 (0x8000), the last bit whose field number is the bit plus one (field 16).
   */
  public final boolean hasErrorInfo()
  {
    return (this.bitField0_ & 0x8000) == 32768;
  }

  public final ErrorInfo getErrorInfo()
  {
    return this.errorInfo_;
  }

  /**
   * Attributes is bit 16 but is written as field 18; field number 17 is not used by this message.
   */
  public final boolean hasAttributes()
  {
    return (this.bitField0_ & 0x10000) == 65536;
  }

  public final Attributes getAttributes()
  {
    return this.attributes_;
  }

  public final boolean hasMetadata()
  {
    return (this.bitField0_ & 0x20000) == 131072;
  }

  public final Metadata getMetadata()
  {
    return this.metadata_;
  }

  public final boolean hasChannel()
  {
    return (this.bitField0_ & 0x40000) == 262144;
  }

  public final Channel getChannel()
  {
    return this.channel_;
  }

  /**
   * Token is bit 19 (0x80000) but is written as field 23; field numbers 21 and 22 are skipped.
   */
  public final boolean hasToken()
  {
    return (this.bitField0_ & 0x80000) == 524288;
  }

  public final Token getToken()
  {
    return this.token_;
  }

  /**
   * Setting is bit 20 (0x100000) and is written as field 31. From here on, bits 20 to 25 map to
   * fields 31 to 36.
   */
  public final boolean hasSetting()
  {
    return (this.bitField0_ & 0x100000) == 1048576;
  }

  public final Setting getSetting()
  {
    return this.setting_;
  }

  public final boolean hasAlias()
  {
    return (this.bitField0_ & 0x200000) == 2097152;
  }

  public final Alias getAlias()
  {
    return this.alias_;
  }

  public final boolean hasTag()
  {
    return (this.bitField0_ & 0x400000) == 4194304;
  }

  public final Tag2 getTag()
  {
    return this.tag_;
  }

  public final boolean hasTrace()
  {
    return (this.bitField0_ & 0x800000) == 8388608;
  }

  public final Trace getTrace()
  {
    return this.trace_;
  }

  public final boolean hasExtension()
  {
    return (this.bitField0_ & 0x1000000) == 16777216;
  }

  public final Extension getExtension()
  {
    return this.extension_;
  }

  // Writes every field whose presence bit is set
  @Override
  public final void a(com.google.protobuf.jpush.e output) throws IOException
  {
    // Makes sure the size is computed and cached before anything is written; the returned value is
    // not used here.
    c();
    if ((this.bitField0_ & 1) == 1)
      output.a(1, this.header_);
    if ((this.bitField0_ & 2) == 2)
      output.a(2, this.payload_);
    if ((this.bitField0_ & 4) == 4)
      output.a(3, this.config_);
    if ((this.bitField0_ & 8) == 8)
      output.a(4, this.session_);
    if ((this.bitField0_ & 0x10) == 16)
      output.a(5, this.device_);
    if ((this.bitField0_ & 0x20) == 32)
      output.a(6, this.location_);
    if ((this.bitField0_ & 0x40) == 64)
      output.a(7, this.account_);
    if ((this.bitField0_ & 0x80) == 128)
      output.a(8, this.contact_);
    if ((this.bitField0_ & 0x100) == 256)
      output.a(9, this.status_);
    if ((this.bitField0_ & 0x200) == 512)
      output.a(10, this.notice_);
    if ((this.bitField0_ & 0x400) == 1024)
      output.a(11, this.extra_);
    if ((this.bitField0_ & 0x800) == 2048)
      output.a(12, this.ticket_);
    if ((this.bitField0_ & 0x1000) == 4096)
      output.a(13, this.ack_);
    if ((this.bitField0_ & 0x2000) == 8192)
      output.a(14, this.heartbeat_);
    if ((this.bitField0_ & 0x4000) == 16384)
      output.a(15, this.schedule_);
    if ((this.bitField0_ & 0x8000) == 32768)
      output.a(16, this.errorInfo_);
    // Field numbers jump after 16: bits 16 to 18 write fields 18 to 20, bit 19 writes 23, and bits
    // 20 to 25 write 31 to 36. The order here must match the one in c().
    if ((this.bitField0_ & 0x10000) == 65536)
      output.a(18, this.attributes_);
    if ((this.bitField0_ & 0x20000) == 131072)
      output.a(19, this.metadata_);
    if ((this.bitField0_ & 0x40000) == 262144)
      output.a(20, this.channel_);
    if ((this.bitField0_ & 0x80000) == 524288)
      output.a(23, this.token_);
    if ((this.bitField0_ & 0x100000) == 1048576)
      output.a(31, this.setting_);
    if ((this.bitField0_ & 0x200000) == 2097152)
      output.a(32, this.alias_);
    if ((this.bitField0_ & 0x400000) == 4194304)
      output.a(33, this.tag_);
    if ((this.bitField0_ & 0x800000) == 8388608)
      output.a(34, this.trace_);
    if ((this.bitField0_ & 0x1000000) == 16777216)
      output.a(35, this.extension_);
    if ((this.bitField0_ & 0x2000000) == 33554432)
      output.a(36, this.flags_);
  }

  public final boolean hasFlags()
  {
    return (this.bitField0_ & 0x2000000) == 33554432;
  }

  public final Flags getFlags()
  {
    return this.flags_;
  }

  /**
   * On the first call it stores 1 and returns true; after that it returns true only while the
   * cached byte is 1. The shown code only ever stores -1 or 1, so the result is always true.
   */
  public final boolean isInitialized()
  {
    boolean initialized = true;
    byte state = this.memoizedIsInitialized;
    if (state != -1)
    {
      if (state != 1)
        initialized = false;
    }
    else
    {
      this.memoizedIsInitialized = 1;
    }
    return initialized;
  }

  public final boolean hasHeader()
  {
    return (this.bitField0_ & 1) == 1;
  }

  // Computes the serialized size once and caches it
  @Override
  public final int c()
  {
    // -1 means the size has not been computed yet. Each present field adds e.b called with its
    // field number and value. For example, with bitField0_ = 3 only header and payload count, so
    // size is e.b(1, header_) + e.b(2, payload_).
    int size = this.memoizedSerializedSize;
    if (size == -1)
    {
      size = 0;
      if ((this.bitField0_ & 1) == 1)
        size = com.google.protobuf.jpush.e.b(1, this.header_) + 0;
      if ((this.bitField0_ & 2) == 2)
        size += com.google.protobuf.jpush.e.b(2, this.payload_);
      if ((this.bitField0_ & 4) == 4)
        size += com.google.protobuf.jpush.e.b(3, this.config_);
      if ((this.bitField0_ & 8) == 8)
        size += com.google.protobuf.jpush.e.b(4, this.session_);
      if ((this.bitField0_ & 0x10) == 16)
        size += com.google.protobuf.jpush.e.b(5, this.device_);
      if ((this.bitField0_ & 0x20) == 32)
        size += com.google.protobuf.jpush.e.b(6, this.location_);
      if ((this.bitField0_ & 0x40) == 64)
        size += com.google.protobuf.jpush.e.b(7, this.account_);
      if ((this.bitField0_ & 0x80) == 128)
        size += com.google.protobuf.jpush.e.b(8, this.contact_);
      if ((this.bitField0_ & 0x100) == 256)
        size += com.google.protobuf.jpush.e.b(9, this.status_);
      if ((this.bitField0_ & 0x200) == 512)
        size += com.google.protobuf.jpush.e.b(10, this.notice_);
      if ((this.bitField0_ & 0x400) == 1024)
        size += com.google.protobuf.jpush.e.b(11, this.extra_);
      if ((this.bitField0_ & 0x800) == 2048)
        size += com.google.protobuf.jpush.e.b(12, this.ticket_);
      if ((this.bitField0_ & 0x1000) == 4096)
        size += com.google.protobuf.jpush.e.b(13, this.ack_);
      if ((this.bitField0_ & 0x2000) == 8192)
        size += com.google.protobuf.jpush.e.b(14, this.heartbeat_);
      if ((this.bitField0_ & 0x4000) == 16384)
        size += com.google.protobuf.jpush.e.b(15, this.schedule_);
      if ((this.bitField0_ & 0x8000) == 32768)
        size += com.google.protobuf.jpush.e.b(16, this.errorInfo_);
      if ((this.bitField0_ & 0x10000) == 65536)
        size += com.google.protobuf.jpush.e.b(18, this.attributes_);
      if ((this.bitField0_ & 0x20000) == 131072)
        size += com.google.protobuf.jpush.e.b(19, this.metadata_);
      if ((this.bitField0_ & 0x40000) == 262144)
        size += com.google.protobuf.jpush.e.b(20, this.channel_);
      if ((this.bitField0_ & 0x80000) == 524288)
        size += com.google.protobuf.jpush.e.b(23, this.token_);
      if ((this.bitField0_ & 0x100000) == 1048576)
        size += com.google.protobuf.jpush.e.b(31, this.setting_);
      if ((this.bitField0_ & 0x200000) == 2097152)
        size += com.google.protobuf.jpush.e.b(32, this.alias_);
      if ((this.bitField0_ & 0x400000) == 4194304)
        size += com.google.protobuf.jpush.e.b(33, this.tag_);
      if ((this.bitField0_ & 0x800000) == 8388608)
        size += com.google.protobuf.jpush.e.b(34, this.trace_);
      if ((this.bitField0_ & 0x1000000) == 16777216)
        size += com.google.protobuf.jpush.e.b(35, this.extension_);
      if ((this.bitField0_ & 0x2000000) == 33554432)
        size += com.google.protobuf.jpush.e.b(36, this.flags_);
      // The cache is written once, so later calls return this number without looking at the fields
      // again.
      this.memoizedSerializedSize = size;
    }
    return size;
  }

  public final Header2 getHeader()
  {
    return this.header_;
  }

  /**
   * Payload is bit 1 (value 2) and is written as field 2.
   */
  public final boolean hasPayload()
  {
    return (this.bitField0_ & 2) == 2;
  }

  public final Payload getPayload()
  {
    return this.payload_;
  }

  public final boolean hasConfig()
  {
    return (this.bitField0_ & 4) == 4;
  }

  public final Config2 getConfig()
  {
    return this.config_;
  }

  public final boolean hasSession()
  {
    return (this.bitField0_ & 8) == 8;
  }

  public final Session getSession()
  {
    return this.session_;
  }

  /**
   * Device is bit 4 (0x10) and is written as field 5.
   */
  public final boolean hasDevice()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  public final Device getDevice()
  {
    return this.device_;
  }

  public final boolean hasLocation()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  public final Location getLocation()
  {
    return this.location_;
  }

  public final boolean hasAccount()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  public final Account getAccount()
  {
    return this.account_;
  }

  public final boolean hasContact()
  {
    return (this.bitField0_ & 0x80) == 128;
  }

  public final Contact getContact()
  {
    return this.contact_;
  }

  /**
   * Status is bit 8 (0x100) and is written as field 9.
   */
  public final boolean hasStatus()
  {
    return (this.bitField0_ & 0x100) == 256;
  }

  public final Status getStatus()
  {
    return this.status_;
  }

  public final boolean hasNotice()
  {
    return (this.bitField0_ & 0x200) == 512;
  }

  public final Notice getNotice()
  {
    return this.notice_;
  }

  public final boolean hasExtra()
  {
    return (this.bitField0_ & 0x400) == 1024;
  }

  public final Extra getExtra()
  {
    return this.extra_;
  }

  /**
   * Ticket is bit 11 (0x800) and is written as field 12.
   */
  public final boolean hasTicket()
  {
    return (this.bitField0_ & 0x800) == 2048;
  }

  public final Ticket getTicket()
  {
    return this.ticket_;
  }
}
