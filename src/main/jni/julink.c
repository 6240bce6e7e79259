/*
 * julink: the codec for the band's frames, behind cn.com.cylalix.healthlib.jni.XPayHealth (request
 * frames) and cn.com.cylalix.commlib.jni.Codex (reply frames).
 *
 * Frame (the slmlib a1601 form, requests and replies alike):
 *   8A FF | LEN (2, big-endian, whole frame) | CLASS | TAG | PAYLOAD | STATUS (0 = OK) | CHK
 *   CHK = XOR of every byte before it. CLASS C7 = health, 5E = secure element. Requests carry
 *   STATUS 0.
 * With model A1501 the secure element channel also speaks the slmlib a1501 frames:
 *   F1 1F LEN APDU F2 2F, F5 5F LEN SYS F6 6F, F7 7F LEN(2) BATCH F8 8F, F3 3F LEN CMD F4 4F.
 *
 * Health tags (request payload -> reply payload -> Codex callback):
 *   03 sycTime       Y(2) M D h m s        -> -                  -> sycTime(status)
 *   04 getDeviceInfo -                     -> batt v1 v2 v3 h m  -> getDeviceInfo("v1.v2.v3")
 *   05 getBattery    -                     -> batt               -> getBattery(batt)
 *   06 getVersion    -                     -> n fw[n] m sw[m]    -> getVersion(fw, sw)
 *   08 setSportTarget steps(4)             -> -                  -> onDataChanaged
 *   09 getSportTarget -                    -> steps(4)           -> onDataChanaged
 *   0A getSportData  idx                   -> day record (38)    -> getSportData([SportEntity]);
 *                                             empty             -> sportFinish(status)
 *   0B getSleepData  idx                   -> sleep.. pos total  -> getSleepData(SleepEntity)
 *   0E setAlarm      {idx mode h m repeat}* -> -                 -> setAlarm(status)
 *   0F getAlarm      -                     -> {mode h m repeat}* -> getAlarm([AlarmEntity])
 *   11 setNotifySwitch {type state rate}*  -> -                  -> setNotifySwitch(status)
 *   12 getNotifySwitch -                   -> {type state rate}* -> getNotifySwitch([..])
 *   13 setCallingNotify 01 n name | 00     -> -                  -> setCallNotify(status)
 *   14 setDfu        -                     -> -                  -> setDfu(status)
 *   15 setFindDeviceNotify -               -> -                  -> onDataChanaged
 *   16 (band calls the phone)              -> [type]             -> deviceCall(type)
 *   17 getSportList  idx                   -> 24 x u16, Y(2) M D idx total -> getSportList
 *   18 setSmsNotify  01 n text             -> -                  -> setMsmNotify(status)
 *   19 reset, 25 await                     -> -                  -> reset / await(status)
 *   1A bindID pid..  1B unbindID           -> -                  -> bindID / unbindID(status)
 *   1C getPersonInfo -> height weight age sex -> getPersonInfo;  1D setPersonInfo (same 4 bytes)
 *   1E getBalanceSwitch -> on -> getBalanceSwitch(on)
 *   1F getFindPhoneSwitch -> on -> getFindPhoneSwitch(on);  20 setFindPhoneSwitch on
 *   21 getActionTrigger -> type cond atype aval;  22 setActionTrigger (same 4 bytes)
 *   23 getSleepSwitch -> on sm ss em es;  24 setSleepSwitch (same 5 bytes)
 *   26 setHeartRateSwitch type time;  27 (heart rate) bpm -> getHeartRate(bpm)
 *   28 restoreSport  Y(2) M D h m s step(4) cal(4) -> -      -> sycTime(status)
 * SE tags: D0 APDU (reply 00 + response incl. SW, or 01 = SE failure), D1 power (reply state
 *   [ATR]), D2 version (reply v), DB batch (reply data), DC balance display (reply on).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEAD_LEN 6
#define CLASS_HEALTH 0xC7
#define CLASS_SE 0x5E
#define MAX_BODY 1024

static char g_model[16] = "";

/* ------------------------------------------------------------------ requests */

typedef struct {
	unsigned char b[MAX_BODY];
	int n;
} body_t;

static void put(body_t *body, int v)
{
	if (body->n < MAX_BODY) body->b[body->n++] = (unsigned char) (v & 0xFF);
}

static void put32(body_t *body, int v)
{
	put(body, v >> 24);
	put(body, v >> 16);
	put(body, v >> 8);
	put(body, v);
}

static jbyteArray frame(JNIEnv *env, int cls, int tag, const body_t *body)
{
	int n = body ? body->n : 0;
	int len = HEAD_LEN + n + 2;
	unsigned char *buf = malloc(len);
	unsigned char chk = 0;
	jbyteArray arr;
	int i;
	if (buf == NULL) return NULL;
	buf[0] = 0x8A;
	buf[1] = 0xFF;
	buf[2] = (unsigned char) (len >> 8);
	buf[3] = (unsigned char) len;
	buf[4] = (unsigned char) cls;
	buf[5] = (unsigned char) tag;
	if (n > 0) memcpy(buf + HEAD_LEN, body->b, n);
	buf[len - 2] = 0;
	for (i = 0; i < len - 1; i++) chk ^= buf[i];
	buf[len - 1] = chk;
	arr = (*env)->NewByteArray(env, len);
	if (arr != NULL) (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) buf);
	free(buf);
	return arr;
}

static jbyteArray health(JNIEnv *env, int tag, const body_t *body)
{
	return frame(env, CLASS_HEALTH, tag, body);
}

/* "yyyy-MM-dd HH:mm:ss" -> Y(2) M D h m s; 0 when the text is not in that form */
static int put_time(JNIEnv *env, body_t *body, jstring time, jint len)
{
	const char *s;
	int y, mo, d, h, mi, se, ok;
	char tmp[32];
	if (time == NULL) return 0;
	s = (*env)->GetStringUTFChars(env, time, NULL);
	if (s == NULL) return 0;
	if (len < 0 || len > (jint) sizeof(tmp) - 1) len = sizeof(tmp) - 1;
	strncpy(tmp, s, len);
	tmp[len] = 0;
	(*env)->ReleaseStringUTFChars(env, time, s);
	ok = sscanf(tmp, "%d-%d-%d %d:%d:%d", &y, &mo, &d, &h, &mi, &se) == 6;
	if (!ok) return 0;
	put(body, y >> 8);
	put(body, y);
	put(body, mo);
	put(body, d);
	put(body, h);
	put(body, mi);
	put(body, se);
	return 1;
}

static void put_bytes(JNIEnv *env, body_t *body, jbyteArray data, jint len, int max)
{
	jsize n;
	jbyte tmp[MAX_BODY];
	int i;
	if (data == NULL) {
		put(body, 0);
		return;
	}
	n = (*env)->GetArrayLength(env, data);
	if (len < n) n = len;
	if (n > max) n = max;
	if (n < 0) n = 0;
	(*env)->GetByteArrayRegion(env, data, 0, n, tmp);
	put(body, n);
	for (i = 0; i < n; i++) put(body, tmp[i]);
}

static int int_getter(JNIEnv *env, jobject obj, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, "()I");
	(*env)->DeleteLocalRef(env, cls);
	if (mid == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	return (*env)->CallIntMethod(env, obj, mid);
}

/* size and get(i) of a java.util.List */
static jint list_size(JNIEnv *env, jobject list)
{
	jclass cls;
	jmethodID mid;
	jint n;
	if (list == NULL) return 0;
	cls = (*env)->FindClass(env, "java/util/List");
	mid = (*env)->GetMethodID(env, cls, "size", "()I");
	n = (*env)->CallIntMethod(env, list, mid);
	(*env)->DeleteLocalRef(env, cls);
	return n;
}

static jobject list_get(JNIEnv *env, jobject list, jint i)
{
	jclass cls = (*env)->FindClass(env, "java/util/List");
	jmethodID mid = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;");
	jobject obj = (*env)->CallObjectMethod(env, list, mid, i);
	(*env)->DeleteLocalRef(env, cls);
	return obj;
}

#define HEALTH_FN(name) JNICALL Java_cn_com_cylalix_healthlib_jni_XPayHealth_##name

JNIEXPORT jbyteArray HEALTH_FN(bindID)(JNIEnv *env, jclass clazz, jstring pid, jint type)
{
	body_t body = {{0}, 0};
	const char *s;
	int i;
	if (pid == NULL) return NULL;
	s = (*env)->GetStringUTFChars(env, pid, NULL);
	if (s == NULL) return NULL;
	for (i = 0; s[i] != 0 && i < type; i++) put(&body, s[i]);
	(*env)->ReleaseStringUTFChars(env, pid, s);
	return health(env, 0x1A, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(unbindID)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x1B, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(reset)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x19, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(getVersion)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x06, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(sycTime)(JNIEnv *env, jclass clazz, jstring time, jint type)
{
	body_t body = {{0}, 0};
	if (!put_time(env, &body, time, type)) return NULL;
	return health(env, 0x03, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getPersonInfo)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x1C, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setPersonInfo)(JNIEnv *env, jclass clazz, jobject info)
{
	body_t body = {{0}, 0};
	if (info == NULL) return NULL;
	put(&body, int_getter(env, info, "getHeight"));
	put(&body, int_getter(env, info, "getWeight"));
	put(&body, int_getter(env, info, "getAge"));
	put(&body, int_getter(env, info, "getSex"));
	return health(env, 0x1D, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getBalanceSwitch)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x1E, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(getFindPhoneSwitch)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x1F, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setFindPhoneSwitch)(JNIEnv *env, jclass clazz, jint type)
{
	body_t body = {{0}, 0};
	put(&body, type);
	return health(env, 0x20, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getAlarm)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x0F, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setAlarm)(JNIEnv *env, jclass clazz, jobject list)
{
	body_t body = {{0}, 0};
	jint i, n = list_size(env, list);
	for (i = 0; i < n; i++) {
		jobject alarm = list_get(env, list, i);
		if (alarm == NULL) continue;
		put(&body, int_getter(env, alarm, "getIndex"));
		put(&body, int_getter(env, alarm, "getMode"));
		put(&body, int_getter(env, alarm, "getHour"));
		put(&body, int_getter(env, alarm, "getMinute"));
		put(&body, int_getter(env, alarm, "getRepeat"));
		(*env)->DeleteLocalRef(env, alarm);
	}
	return health(env, 0x0E, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getNotifySwitch)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x12, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setNotifySwitch)(JNIEnv *env, jclass clazz, jobject list)
{
	body_t body = {{0}, 0};
	jint i, n = list_size(env, list);
	for (i = 0; i < n; i++) {
		jobject item = list_get(env, list, i);
		if (item == NULL) continue;
		put(&body, int_getter(env, item, "getType"));
		put(&body, int_getter(env, item, "getState"));
		put(&body, int_getter(env, item, "getRate"));
		(*env)->DeleteLocalRef(env, item);
	}
	return health(env, 0x11, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getBattery)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x05, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setSportTarget)(JNIEnv *env, jclass clazz, jint target)
{
	body_t body = {{0}, 0};
	put32(&body, target);
	return health(env, 0x08, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getSportTarget)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x09, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(getDeviceInfo)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x04, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(getSportList)(JNIEnv *env, jclass clazz, jint index)
{
	body_t body = {{0}, 0};
	put(&body, index);
	return health(env, 0x17, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getSportData)(JNIEnv *env, jclass clazz, jint index)
{
	body_t body = {{0}, 0};
	put(&body, index);
	return health(env, 0x0A, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getSleepData)(JNIEnv *env, jclass clazz, jint index)
{
	body_t body = {{0}, 0};
	put(&body, index);
	return health(env, 0x0B, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getActionTrigger)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x21, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setActionTrigger)(JNIEnv *env, jclass clazz, jobject ate)
{
	body_t body = {{0}, 0};
	if (ate == NULL) return NULL;
	put(&body, int_getter(env, ate, "getType"));
	put(&body, int_getter(env, ate, "getCondition"));
	put(&body, int_getter(env, ate, "getAction_type"));
	put(&body, int_getter(env, ate, "getAction_value"));
	return health(env, 0x22, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(getSleepSwitch)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x23, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setSleepSwitch)(JNIEnv *env, jclass clazz, jobject sse)
{
	body_t body = {{0}, 0};
	if (sse == NULL) return NULL;
	put(&body, int_getter(env, sse, "getSwitch_on"));
	put(&body, int_getter(env, sse, "getStime_minute"));
	put(&body, int_getter(env, sse, "getStime_second"));
	put(&body, int_getter(env, sse, "getEtime_minute"));
	put(&body, int_getter(env, sse, "getEtime_second"));
	return health(env, 0x24, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(setHeartRateSwitch)(JNIEnv *env, jclass clazz, jint type, jint time)
{
	body_t body = {{0}, 0};
	put(&body, type);
	put(&body, time);
	return health(env, 0x26, &body);
}

/* text is UTF-16BE, at most 24 bytes on the band as in slmlib a1601 */
JNIEXPORT jbyteArray HEALTH_FN(setSmsNotify)(JNIEnv *env, jclass clazz, jbyteArray msg, jint len)
{
	body_t body = {{0}, 0};
	put(&body, 0x01);
	put_bytes(env, &body, msg, len, 24);
	return health(env, 0x18, &body);
}

/* switchType 0 = ringing (with the caller's name), otherwise the call ended */
JNIEXPORT jbyteArray HEALTH_FN(setCallingNotify)(JNIEnv *env, jclass clazz, jint type, jbyteArray name,
		jint len)
{
	body_t body = {{0}, 0};
	if (type == 0) {
		put(&body, 0x01);
		put_bytes(env, &body, name, len, 24);
	} else {
		put(&body, 0x00);
	}
	return health(env, 0x13, &body);
}

JNIEXPORT jbyteArray HEALTH_FN(setFindDeviceNotify)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x15, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(await)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x25, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setDfu)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x14, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(setDuf)(JNIEnv *env, jclass clazz)
{
	return health(env, 0x14, NULL);
}

JNIEXPORT jbyteArray HEALTH_FN(restoreSport)(JNIEnv *env, jclass clazz, jstring time, jint type, jint step,
		jint cal)
{
	body_t body = {{0}, 0};
	if (!put_time(env, &body, time, type)) return NULL;
	put32(&body, step);
	put32(&body, cal);
	return health(env, 0x28, &body);
}

/* ------------------------------------------------------------------ replies */

static int is_a1501(void)
{
	return strcmp(g_model, "A1501") == 0;
}

static int is_se_frame(const unsigned char *b, int n)
{
	if (!is_a1501() || n < 1) return 0;
	switch (b[0]) {
	case 0xF1:
	case 0xF3:
	case 0xF5:
	case 0xF7:
		return n < 2 || b[1] == (unsigned char) (((b[0] & 0x0F) << 4) | (b[0] >> 4));
	default:
		return 0;
	}
}

/* whole length of the frame at b: -1 not a frame, 0 not yet known */
static int frame_length(const unsigned char *b, int n)
{
	if (n < 1) return 0;
	if (b[0] == 0x8A) {
		if (n >= 2 && b[1] != 0xFF) return -1;
		if (n < 4) return 0;
		return (b[2] << 8) | b[3];
	}
	if (is_se_frame(b, n)) {
		if (b[0] == 0xF7) return n < 4 ? 0 : ((b[2] << 8) | b[3]) + 6;
		return n < 3 ? 0 : b[2] + 5;
	}
	return -1;
}

static unsigned char *copy_in(JNIEnv *env, jbyteArray data, jint len, int *out)
{
	jsize n;
	unsigned char *buf;
	if (data == NULL) return NULL;
	n = (*env)->GetArrayLength(env, data);
	if (len < n) n = len;
	if (n < 0) n = 0;
	buf = malloc(n > 0 ? n : 1);
	if (buf == NULL) return NULL;
	(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) buf);
	*out = n;
	return buf;
}

static int frame_code(const unsigned char *b, int n)
{
	int fl = frame_length(b, n);
	if (fl <= 0 || n < fl) return -1;
	if (b[0] == 0x8A) {
		if (fl < HEAD_LEN + 2) return -1;
		return b[4] == CLASS_SE ? 0x100 | b[5] : b[5];
	}
	return 0x100 | b[0];
}

JNIEXPORT jint JNICALL Java_cn_com_cylalix_commlib_jni_Codex_isFinish(JNIEnv *env, jclass clazz,
		jbyteArray data, jint len)
{
	int n = 0, fl;
	unsigned char *b = copy_in(env, data, len, &n);
	if (b == NULL) return -1;
	fl = frame_length(b, n);
	free(b);
	/* bytes that start no frame are passed on too, so that they do not block the buffer */
	if (fl < 0) return 0;
	if (fl == 0 || n < fl) return 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_com_cylalix_commlib_jni_Codex_decodeCode(JNIEnv *env, jclass clazz,
		jbyteArray data, jint len)
{
	int n = 0, code;
	unsigned char *b = copy_in(env, data, len, &n);
	if (b == NULL) return -1;
	code = frame_code(b, n);
	free(b);
	return code;
}

JNIEXPORT void JNICALL Java_cn_com_cylalix_commlib_jni_Codex_setProductModel(JNIEnv *env, jclass clazz,
		jstring model)
{
	const char *s;
	if (model == NULL) {
		g_model[0] = 0;
		return;
	}
	s = (*env)->GetStringUTFChars(env, model, NULL);
	if (s == NULL) return;
	strncpy(g_model, s, sizeof(g_model) - 1);
	g_model[sizeof(g_model) - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, model, s);
}

/* --- calling back into Codex */

typedef struct {
	JNIEnv *env;
	jclass cls;
	jobject codex;
} ctx_t;

static void cb_int(ctx_t *c, const char *name, int v)
{
	jmethodID mid = (*c->env)->GetMethodID(c->env, c->cls, name, "(I)V");
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, c->codex, mid, (jint) v);
}

static void cb_obj(ctx_t *c, const char *name, const char *sig, jobject obj)
{
	jmethodID mid = (*c->env)->GetMethodID(c->env, c->cls, name, sig);
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, c->codex, mid, obj);
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *b, int n)
{
	jbyteArray arr = (*env)->NewByteArray(env, n);
	if (arr != NULL && n > 0) (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *) b);
	return arr;
}

static void cb_bytes(ctx_t *c, const char *name, const unsigned char *b, int n)
{
	jbyteArray arr = new_bytes(c->env, b, n);
	cb_obj(c, name, "([B)V", arr);
	(*c->env)->DeleteLocalRef(c->env, arr);
}

static void cb_unknown(ctx_t *c, int code, const unsigned char *b, int n)
{
	jmethodID mid = (*c->env)->GetMethodID(c->env, c->cls, "onDataChanaged", "(II[B)V");
	jbyteArray arr = new_bytes(c->env, b, n);
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, c->codex, mid, (jint) n, (jint) code, arr);
	(*c->env)->DeleteLocalRef(c->env, arr);
}

/* new entity by class name; setters are called through the helpers below */
static jobject new_entity(ctx_t *c, const char *name)
{
	char path[128];
	jclass cls;
	jmethodID ctor;
	jobject obj;
	snprintf(path, sizeof(path), "cn/com/cylalix/commlib/entity/%s", name);
	cls = (*c->env)->FindClass(c->env, path);
	if (cls == NULL) return NULL;
	ctor = (*c->env)->GetMethodID(c->env, cls, "<init>", "()V");
	obj = ctor ? (*c->env)->NewObject(c->env, cls, ctor) : NULL;
	(*c->env)->DeleteLocalRef(c->env, cls);
	return obj;
}

static void set_int(ctx_t *c, jobject obj, const char *name, int v)
{
	jclass cls = (*c->env)->GetObjectClass(c->env, obj);
	jmethodID mid = (*c->env)->GetMethodID(c->env, cls, name, "(I)V");
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, obj, mid, (jint) v);
	(*c->env)->DeleteLocalRef(c->env, cls);
}

static void set_obj(ctx_t *c, jobject obj, const char *name, const char *sig, jobject v)
{
	jclass cls = (*c->env)->GetObjectClass(c->env, obj);
	jmethodID mid = (*c->env)->GetMethodID(c->env, cls, name, sig);
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, obj, mid, v);
	(*c->env)->DeleteLocalRef(c->env, cls);
}

static void set_bytes(ctx_t *c, jobject obj, const char *name, const unsigned char *b, int n)
{
	jbyteArray arr = new_bytes(c->env, b, n);
	set_obj(c, obj, name, "([B)V", arr);
	(*c->env)->DeleteLocalRef(c->env, arr);
}

static void set_str(ctx_t *c, jobject obj, const char *name, const char *s)
{
	jstring str = (*c->env)->NewStringUTF(c->env, s);
	set_obj(c, obj, name, "(Ljava/lang/String;)V", str);
	(*c->env)->DeleteLocalRef(c->env, str);
}

static jobject new_list(ctx_t *c)
{
	jclass cls = (*c->env)->FindClass(c->env, "java/util/ArrayList");
	jmethodID ctor = (*c->env)->GetMethodID(c->env, cls, "<init>", "()V");
	jobject list = (*c->env)->NewObject(c->env, cls, ctor);
	(*c->env)->DeleteLocalRef(c->env, cls);
	return list;
}

static void list_add(ctx_t *c, jobject list, jobject obj)
{
	jclass cls = (*c->env)->FindClass(c->env, "java/util/ArrayList");
	jmethodID mid = (*c->env)->GetMethodID(c->env, cls, "add", "(Ljava/lang/Object;)Z");
	(*c->env)->CallBooleanMethod(c->env, list, mid, obj);
	(*c->env)->DeleteLocalRef(c->env, cls);
}

static int u16(const unsigned char *p)
{
	return (p[0] << 8) | p[1];
}

static int u32(const unsigned char *p)
{
	return (int) (((unsigned) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]);
}

static void cb_list(ctx_t *c, const char *name, jobject list)
{
	cb_obj(c, name, "(Ljava/util/ArrayList;)V", list);
	(*c->env)->DeleteLocalRef(c->env, list);
}

/* day record, the slmlib a1601 layout: u16 step dis cal sleepT walkT jogT runT resetT walk jog
 * run; high halves of step dis walk jog run (low byte first); year(2) month day idx total */
static void sport_data(ctx_t *c, const unsigned char *p)
{
	char date[16];
	jobject list = new_list(c);
	jobject e = new_entity(c, "SportEntity");
	snprintf(date, sizeof(date), "%04d-%02d-%02d", u16(p + 32), p[34], p[35]);
	set_str(c, e, "setDate", date);
	set_int(c, e, "setStep", u16(p) + (p[23] << 24) + (p[22] << 16));
	set_int(c, e, "setDis", u16(p + 2) + (p[25] << 24) + (p[24] << 16));
	set_int(c, e, "setCal", u16(p + 4));
	set_int(c, e, "setWalk_step", u16(p + 16) + (p[27] << 24) + (p[26] << 16));
	set_int(c, e, "setRun_step", u16(p + 20) + (p[31] << 24) + (p[30] << 16));
	set_int(c, e, "setIndex", p[36]);
	set_int(c, e, "setTotal", p[37]);
	set_bytes(c, e, "setSport", p, 38);
	list_add(c, list, e);
	(*c->env)->DeleteLocalRef(c->env, e);
	cb_list(c, "getSportData", list);
}

/* hourly steps: 24 x u16, year(2) month day idx total */
static void sport_list(ctx_t *c, const unsigned char *p)
{
	char date[16];
	int i, total = 0;
	jint steps[24];
	jintArray arr;
	jobject list = new_list(c);
	jobject e = new_entity(c, "SportListEntity");
	for (i = 0; i < 24; i++) {
		steps[i] = u16(p + i * 2);
		total += steps[i];
	}
	snprintf(date, sizeof(date), "%04d-%02d-%02d", u16(p + 48), p[50], p[51]);
	set_str(c, e, "setDate", date);
	set_int(c, e, "setTotal_step", total);
	arr = (*c->env)->NewIntArray(c->env, 24);
	(*c->env)->SetIntArrayRegion(c->env, arr, 0, 24, steps);
	set_obj(c, e, "setStep", "([I)V", arr);
	(*c->env)->DeleteLocalRef(c->env, arr);
	set_bytes(c, e, "setSport", p, 48);
	list_add(c, list, e);
	(*c->env)->DeleteLocalRef(c->env, e);
	cb_list(c, "getSportList", list);
}

/* sleep bytes, then position and total */
static void sleep_data(ctx_t *c, const unsigned char *p, int n)
{
	jobject e = new_entity(c, "SleepEntity");
	set_int(c, e, "setIndex", p[n - 2]);
	set_int(c, e, "setTotal", p[n - 1]);
	set_bytes(c, e, "setSleep", p, n - 2);
	set_bytes(c, e, "setRaw_sleep", p, n - 2);
	cb_obj(c, "getSleepData", "(Ljava/lang/Object;)V", e);
	(*c->env)->DeleteLocalRef(c->env, e);
}

static void alarms(ctx_t *c, const unsigned char *p, int n)
{
	int i;
	jobject list = new_list(c);
	for (i = 0; i + 4 <= n; i += 4) {
		jobject e = new_entity(c, "AlarmEntity");
		set_int(c, e, "setIndex", i / 4);
		set_int(c, e, "setMode", p[i]);
		set_int(c, e, "setHour", p[i + 1]);
		set_int(c, e, "setMinute", p[i + 2]);
		set_int(c, e, "setRepeat", p[i + 3]);
		list_add(c, list, e);
		(*c->env)->DeleteLocalRef(c->env, e);
	}
	cb_list(c, "getAlarm", list);
}

static void notify_switches(ctx_t *c, const unsigned char *p, int n)
{
	int i;
	jobject list = new_list(c);
	for (i = 0; i + 3 <= n; i += 3) {
		jobject e = new_entity(c, "NotifySwitchEntity");
		set_int(c, e, "setType", p[i]);
		set_int(c, e, "setState", p[i + 1]);
		set_int(c, e, "setRate", p[i + 2]);
		list_add(c, list, e);
		(*c->env)->DeleteLocalRef(c->env, e);
	}
	cb_list(c, "getNotifySwitch", list);
}

static void version(ctx_t *c, const unsigned char *p, int n)
{
	char fw[256], sw[256];
	int nf = p[0], ns;
	jstring sfw, ssw;
	jmethodID mid;
	if (1 + nf + 1 > n) nf = n - 1;
	memcpy(fw, p + 1, nf);
	fw[nf] = 0;
	ns = (1 + nf < n) ? p[1 + nf] : 0;
	if (2 + nf + ns > n) ns = n - 2 - nf;
	if (ns < 0) ns = 0;
	memcpy(sw, p + 2 + nf, ns);
	sw[ns] = 0;
	sfw = (*c->env)->NewStringUTF(c->env, fw);
	ssw = (*c->env)->NewStringUTF(c->env, sw);
	mid = (*c->env)->GetMethodID(c->env, c->cls, "getVersion", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (mid != NULL) (*c->env)->CallVoidMethod(c->env, c->codex, mid, sfw, ssw);
	(*c->env)->DeleteLocalRef(c->env, sfw);
	(*c->env)->DeleteLocalRef(c->env, ssw);
}

static void device_info(ctx_t *c, const unsigned char *p)
{
	char info[32];
	jstring s;
	snprintf(info, sizeof(info), "%d.%d.%d", p[1], p[2], p[3]);
	s = (*c->env)->NewStringUTF(c->env, info);
	cb_obj(c, "getDeviceInfo", "(Ljava/lang/String;)V", s);
	(*c->env)->DeleteLocalRef(c->env, s);
}

static void four_ints(ctx_t *c, const char *entity, const char *cb, const char *const *setters, int count,
		const unsigned char *p)
{
	int i;
	jobject e = new_entity(c, entity);
	for (i = 0; i < count; i++) set_int(c, e, setters[i], p[i]);
	cb_obj(c, cb, "(Ljava/lang/Object;)V", e);
	(*c->env)->DeleteLocalRef(c->env, e);
}

static const char *const PERSON[] = {"setHeight", "setWeight", "setAge", "setSex"};
static const char *const TRIGGER[] = {"setType", "setCondition", "setAction_type", "setAction_value"};
static const char *const SLEEP_SWITCH[] = {"setSwitch_on", "setStime_minute", "setStime_second",
		"setEtime_minute", "setEtime_second"};

static void health_reply(ctx_t *c, int tag, int st, const unsigned char *p, int n, const unsigned char *f, int fl)
{
	/* acknowledgements carry only the status */
	switch (tag) {
	case 0x03: cb_int(c, "sycTime", st); return;
	case 0x28: cb_int(c, "sycTime", st); return;
	case 0x0E: cb_int(c, "setAlarm", st); return;
	case 0x11: cb_int(c, "setNotifySwitch", st); return;
	case 0x13: cb_int(c, "setCallNotify", st); return;
	case 0x14: cb_int(c, "setDfu", st); return;
	case 0x18: cb_int(c, "setMsmNotify", st); return;
	case 0x19: cb_int(c, "reset", st); return;
	case 0x1A: cb_int(c, "bindID", st); return;
	case 0x1B: cb_int(c, "unbindID", st); return;
	case 0x1D: cb_int(c, "setPersonInfo", st); return;
	case 0x20: cb_int(c, "setFindPhoneSwitch", st); return;
	case 0x22: cb_int(c, "setActionTrigger", st); return;
	case 0x24: cb_int(c, "setSleepSwitch", st); return;
	case 0x25: cb_int(c, "await", st); return;
	case 0x26: cb_int(c, "setHeartRateSwitch", st); return;
	case 0x16: cb_int(c, "deviceCall", n > 0 ? p[0] : 0); return;
	case 0x0A:
		if (st == 0 && n >= 38) sport_data(c, p);
		else cb_int(c, "sportFinish", st);
		return;
	default:
		break;
	}
	/* data replies: a failed status or a short payload is only reported as unknown data */
	if (st == 0) {
		switch (tag) {
		case 0x04: if (n >= 4) { device_info(c, p); return; } break;
		case 0x05: if (n >= 1) { cb_int(c, "getBattery", p[0]); return; } break;
		case 0x06: if (n >= 1) { version(c, p, n); return; } break;
		case 0x0B: if (n >= 2) { sleep_data(c, p, n); return; } break;
		case 0x0F: alarms(c, p, n); return;
		case 0x12: notify_switches(c, p, n); return;
		case 0x17: if (n >= 54) { sport_list(c, p); return; } break;
		case 0x1C: if (n >= 4) { four_ints(c, "PersonInfoEntity", "getPersonInfo", PERSON, 4, p); return; } break;
		case 0x1E: if (n >= 1) { cb_int(c, "getBalanceSwitch", p[0]); return; } break;
		case 0x1F: if (n >= 1) { cb_int(c, "getFindPhoneSwitch", p[0]); return; } break;
		case 0x21: if (n >= 4) { four_ints(c, "ActionTriggerEntity", "getActionTrigger", TRIGGER, 4, p); return; } break;
		case 0x23: if (n >= 5) { four_ints(c, "SleepSwitchEntity", "getSleepSwitch", SLEEP_SWITCH, 5, p); return; } break;
		case 0x27: if (n >= 1) { cb_int(c, "getHeartRate", p[0]); return; } break;
		default: break;
		}
	}
	cb_unknown(c, tag, f, fl);
}

static void se_power(ctx_t *c, int state, const unsigned char *atr, int n)
{
	jobject e = new_entity(c, "SePowerEntity");
	set_int(c, e, "setState", state);
	if (n > 0) set_bytes(c, e, "setAtr", atr, n);
	cb_obj(c, "sePowerResp", "(Ljava/lang/Object;)V", e);
	(*c->env)->DeleteLocalRef(c->env, e);
}

static void se_reply(ctx_t *c, int tag, const unsigned char *p, int n, const unsigned char *f, int fl)
{
	switch (tag) {
	case 0xD0:
		if (n >= 1 && p[0] == 0) cb_bytes(c, "seDataResp", p + 1, n - 1);
		else cb_bytes(c, "seDataResp", p, n);
		return;
	case 0xD1:
		if (n >= 1) { se_power(c, p[0], p + 1, n - 1); return; }
		break;
	case 0xD2:
		if (n >= 1) { cb_int(c, "getSeVersion", p[0]); return; }
		break;
	case 0xDB:
		cb_bytes(c, "setSeBatApdu", p, n);
		return;
	case 0xDC:
		if (n >= 1) { cb_int(c, "balanceSwitch", p[0]); return; }
		break;
	default:
		break;
	}
	cb_unknown(c, 0x100 | tag, f, fl);
}

/* a1501 secure element frames */
static void se_a1501_reply(ctx_t *c, const unsigned char *f, int fl)
{
	const unsigned char *d = f + (f[0] == 0xF7 ? 4 : 3);
	int n = fl - (f[0] == 0xF7 ? 6 : 5);
	switch (f[0]) {
	case 0xF1:
		cb_bytes(c, "seDataResp", d, n);
		return;
	case 0xF7:
		cb_bytes(c, "setSeBatApdu", d, n);
		return;
	case 0xF3:
		/* 00 65 (burn finished) comes after the end command has been answered */
		if (n == 2 && d[0] == 0x00 && d[1] == 0x65) cb_bytes(c, "setSePowerError", d, n);
		else cb_bytes(c, "seDataResp", d, n);
		return;
	case 0xF5:
		if (n >= 2 && d[0] == 0xA0) { se_power(c, d[1], d + 2, n - 2); return; }
		if (n >= 2 && d[0] == 0xA1) { cb_int(c, "balanceSwitch", d[1]); return; }
		if (n >= 2 && d[0] == 0xA2) { cb_int(c, "getSeVersion", d[1]); return; }
		break;
	default:
		break;
	}
	cb_unknown(c, 0x100 | f[0], f, fl);
}

JNIEXPORT jint JNICALL Java_cn_com_cylalix_commlib_jni_Codex_decode(JNIEnv *env, jclass clazz,
		jbyteArray data, jint len)
{
	int n = 0, fl, code;
	unsigned char *b = copy_in(env, data, len, &n);
	ctx_t c;
	if (b == NULL) return -1;
	c.env = env;
	c.cls = clazz;
	c.codex = (*env)->AllocObject(env, clazz);
	if (c.codex == NULL) {
		free(b);
		return -1;
	}
	code = frame_code(b, n);
	fl = frame_length(b, n);
	if (code < 0) {
		cb_unknown(&c, -1, b, n);
	} else if (b[0] == 0x8A) {
		const unsigned char *p = b + HEAD_LEN;
		int pl = fl - HEAD_LEN - 2;
		int st = b[fl - 2];
		if (b[4] == CLASS_SE) se_reply(&c, b[5], p, pl, b, fl);
		else if (b[4] == CLASS_HEALTH) health_reply(&c, b[5], st, p, pl, b, fl);
		else cb_unknown(&c, code, b, fl);
	} else {
		se_a1501_reply(&c, b, fl);
	}
	(*env)->DeleteLocalRef(env, c.codex);
	free(b);
	return code;
}
