/* Stand-in for the vendor's native secure keyboard library csiipowerenter (behind com.melvitix.powerenter.PEJNILib). */
/*
 * What PEEditText and PEKbdActivity rely on, and nothing more:
 *
 * Handles. createNativeKbdHandle(name) gives the slot of that name, making it on first use, so the
 * field (PEEditText) and its keyboard (PEKbdActivity) that open the same name share one input.
 * onNativeDestroy wipes the slot (text, settings, key) back to its first state.
 *
 * The keyboard. It lies in the lower half of the surface, in 4 rows of equal height and equal-width
 * cells. Until the surface reports its size (surfaceChanged / setKbdhoveType) the surface counts as
 * 320 x 480. softkbdType 1 (SOFT_KBD_NUMBER) is a number pad of 3 columns:
 *     1 2 3 / 4 5 6 / 7 8 9 / DEL 0 OK
 * the other types 10 columns:
 *     1234567890 / qwertyuiop / asdfghjkl DEL / zxcvbnm.@ OK
 * kbdRandom shuffles the ten digits among the digit cells (again at each surfaceCreated).
 * touchEvent answers -1 for a press on a key, -3 for anything that changes nothing (a move, a press
 * off the keys, a character beyond maxLength, DEL on an empty input), -2 to close (OK, or a release
 * above the keyboard), 0 when the input changed (a character added or removed on release).
 * Nothing is drawn (drawFrame does nothing: no GL context exists where this runs); the encrypt
 * factor is taken and not used (nothing sets it).
 *
 * The checks. plaintextValidityCheck: 0 valid, -1 empty, -2 shorter than minLength, -3 a character
 * the accept pattern (default "[:print:]+", a POSIX class written the vendor's way) refuses.
 * getPlainHash: SHA-256 of the input, lower-case hex. getContentType: bit 1 digits, 2 lower-case,
 * 4 upper-case, 8 other characters.
 *
 * The value. getCiphertext(timeStamp): RSA (PKCS#1 v1.5 type 2, e = 65537) of "timeStamp:input"
 * under the modulus given with setPublicKeyType (hex), or, when none was given, under this
 * library's own key (DEFAULT_MODULUS, made for this machine; the ZYT server stand-in holds its
 * private half), as upper-case hex of the modulus length.
 */
#include <jni.h>
#include <regex.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_SLOTS 64
#define MAX_TEXT 64
#define MAX_LIMBS 128 /* 4096-bit moduli */

static const char *DEFAULT_MODULUS =
    "AC92BD20CA23A4200425C2F77463B4A7ED04C24A4B1664A4F61C9D6414FF0F3E320A7D8DC0A7D3CC90ECD5D97B67EFD6"
    "28693E25E64208687C9F6D29C3731213B9A9679FE75D3EB4AA1F538734E9274939F2B11478928DAA62229E573E7826D6"
    "058CEF546BBBAE09DC99A8498421248E0CCF0C9F3766EDAAF42F1693729D40E1";

typedef struct {
    int used;
    char name[64];
    char text[MAX_TEXT + 1];
    int len;
    int maxLength, minLength;
    int random;
    int type, mode, encryptType;
    float width, height;
    char accept[64];
    char *modulus; /* hex, NULL = DEFAULT_MODULUS */
    char digits[10];
    int pressed;
} Kbd;

static Kbd slots[MAX_SLOTS];

static void reset(Kbd *k) {
    free(k->modulus);
    memset(k->text, 0, sizeof k->text);
    k->len = 0;
    k->maxLength = 12;
    k->minLength = 6;
    k->random = 0;
    k->type = 0;
    k->mode = 0;
    k->encryptType = 0;
    k->width = 320;
    k->height = 480;
    strcpy(k->accept, "[:print:]+");
    k->modulus = NULL;
    memcpy(k->digits, "1234567890", 10);
    k->pressed = -1;
}

static Kbd *slot(jint h) {
    if (h < 0 || h >= MAX_SLOTS || !slots[h].used) {
        return NULL;
    }
    return &slots[h];
}

static void random_bytes(unsigned char *out, size_t n) {
    FILE *f = fopen("/dev/urandom", "rb");
    size_t got = f ? fread(out, 1, n, f) : 0;
    if (f) {
        fclose(f);
    }
    for (; got < n; got++) {
        out[got] = (unsigned char) rand();
    }
}

static void shuffle(Kbd *k) {
    memcpy(k->digits, "1234567890", 10);
    if (!k->random) {
        return;
    }
    unsigned char r[10];
    random_bytes(r, sizeof r);
    for (int i = 9; i > 0; i--) {
        int j = r[i] % (i + 1);
        char t = k->digits[i];
        k->digits[i] = k->digits[j];
        k->digits[j] = t;
    }
}

/* ---- the keys ---- */

#define KEY_NONE 0
#define KEY_DEL 1
#define KEY_OK 2

/* The key at (x, y): a character (> 2), KEY_DEL, KEY_OK, or KEY_NONE off the keyboard. */
static int key_at(Kbd *k, float x, float y) {
    float top = k->height / 2;
    if (y < top || y >= k->height || x < 0 || x >= k->width) {
        return KEY_NONE;
    }
    int row = (int) ((y - top) * 4 / (k->height - top));
    if (row > 3) {
        row = 3;
    }
    if (k->type == 1) {
        int col = (int) (x * 3 / k->width);
        if (col > 2) {
            col = 2;
        }
        if (row == 3) {
            return col == 0 ? KEY_DEL : col == 2 ? KEY_OK : k->digits[9];
        }
        return k->digits[row * 3 + col];
    }
    static const char *rows[4] = { "0123456789", "qwertyuiop", "asdfghjkl\1", "zxcvbnm.@\2" };
    int col = (int) (x * 10 / k->width);
    if (col > 9) {
        col = 9;
    }
    char c = rows[row][col];
    if (row == 0) {
        return k->digits[col];
    }
    return c == '\1' ? KEY_DEL : c == '\2' ? KEY_OK : c;
}

/* ---- the accept pattern ---- */

static int accepted(Kbd *k) {
    /* "[:class:]" as the vendor writes it is the bracket "[[:class:]]" of POSIX. */
    char pattern[160] = "^(";
    const char *p = k->accept;
    size_t o = strlen(pattern);
    while (*p && o < sizeof pattern - 8) {
        if (p[0] == '[' && p[1] == ':') {
            const char *end = strstr(p, ":]");
            if (end && o + (end - p) + 4 < sizeof pattern - 8) {
                pattern[o++] = '[';
                memcpy(pattern + o, p, end - p + 2);
                o += end - p + 2;
                pattern[o++] = ']';
                p = end + 2;
                continue;
            }
        }
        pattern[o++] = *p++;
    }
    pattern[o] = 0;
    strcat(pattern, ")$");
    regex_t re;
    if (regcomp(&re, pattern, REG_EXTENDED | REG_NOSUB) != 0) {
        return 1;
    }
    int ok = regexec(&re, k->text, 0, NULL, 0) == 0;
    regfree(&re);
    return ok;
}

/* ---- SHA-256 ---- */

static const uint32_t K256[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(uint32_t h[8], const unsigned char *b) {
    uint32_t w[64];
    for (int i = 0; i < 16; i++) {
        w[i] = (uint32_t) b[4 * i] << 24 | (uint32_t) b[4 * i + 1] << 16 | (uint32_t) b[4 * i + 2] << 8 | b[4 * i + 3];
    }
    for (int i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    uint32_t a = h[0], bb = h[1], c = h[2], d = h[3], e = h[4], f = h[5], g = h[6], hh = h[7];
    for (int i = 0; i < 64; i++) {
        uint32_t t1 = hh + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
        uint32_t t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & bb) ^ (a & c) ^ (bb & c));
        hh = g; g = f; f = e; e = d + t1; d = c; c = bb; bb = a; a = t1 + t2;
    }
    h[0] += a; h[1] += bb; h[2] += c; h[3] += d; h[4] += e; h[5] += f; h[6] += g; h[7] += hh;
}

static void sha256_hex(const char *msg, size_t n, char out[65]) {
    uint32_t h[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
    unsigned char block[64];
    size_t i = 0;
    for (; i + 64 <= n; i += 64) {
        sha256_block(h, (const unsigned char *) msg + i);
    }
    size_t rest = n - i;
    memset(block, 0, 64);
    memcpy(block, msg + i, rest);
    block[rest] = 0x80;
    if (rest >= 56) {
        sha256_block(h, block);
        memset(block, 0, 64);
    }
    uint64_t bits = (uint64_t) n * 8;
    for (int j = 0; j < 8; j++) {
        block[63 - j] = (unsigned char) (bits >> (8 * j));
    }
    sha256_block(h, block);
    for (int j = 0; j < 8; j++) {
        sprintf(out + 8 * j, "%08x", h[j]);
    }
}

/* ---- RSA public operation, e = 65537 ---- */

typedef struct {
    uint32_t d[MAX_LIMBS];
} bn;

static int nlimbs;

static int bn_cmp(const bn *a, const bn *b) {
    for (int i = nlimbs - 1; i >= 0; i--) {
        if (a->d[i] != b->d[i]) {
            return a->d[i] > b->d[i] ? 1 : -1;
        }
    }
    return 0;
}

/* r = a + b mod n, for a, b < n (r may be a). */
static void bn_addmod(bn *r, const bn *a, const bn *b, const bn *n) {
    uint64_t carry = 0;
    for (int i = 0; i < nlimbs; i++) {
        carry += (uint64_t) a->d[i] + b->d[i];
        r->d[i] = (uint32_t) carry;
        carry >>= 32;
    }
    if (carry || bn_cmp(r, n) >= 0) {
        int64_t borrow = 0;
        for (int i = 0; i < nlimbs; i++) {
            int64_t t = (int64_t) r->d[i] - n->d[i] + borrow;
            r->d[i] = (uint32_t) t;
            borrow = t < 0 ? -1 : 0;
        }
    }
}

static void bn_mulmod(bn *r, const bn *a, const bn *b, const bn *n) {
    bn acc;
    memset(&acc, 0, sizeof acc);
    for (int i = nlimbs * 32 - 1; i >= 0; i--) {
        bn_addmod(&acc, &acc, &acc, n);
        if ((b->d[i / 32] >> (i % 32)) & 1) {
            bn_addmod(&acc, &acc, a, n);
        }
    }
    *r = acc;
}

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Big-endian bytes of the hex modulus; returns the length or -1. */
static int modulus_bytes(const char *hex, unsigned char *out, int max) {
    int len = (int) strlen(hex);
    while (len > 2 && hex[0] == '0' && hex[1] == '0') {
        hex += 2;
        len -= 2;
    }
    if (len % 2 || len / 2 > max || len < 2 * 64) {
        return -1;
    }
    for (int i = 0; i < len / 2; i++) {
        int hi = hexval(hex[2 * i]), lo = hexval(hex[2 * i + 1]);
        if (hi < 0 || lo < 0) {
            return -1;
        }
        out[i] = (unsigned char) (hi << 4 | lo);
    }
    return len / 2;
}

static void to_bn(bn *r, const unsigned char *b, int k) {
    memset(r, 0, sizeof *r);
    for (int i = 0; i < k; i++) {
        int pos = k - 1 - i;
        r->d[pos / 4] |= (uint32_t) b[i] << (8 * (pos % 4));
    }
}

/* Upper-case hex of RSA(PKCS#1 v1.5 type 2) of msg, or NULL. */
static char *rsa_encrypt_hex(const char *modhex, const char *msg) {
    unsigned char nb[MAX_LIMBS * 4], em[MAX_LIMBS * 4];
    int k = modulus_bytes(modhex, nb, sizeof nb);
    int mlen = (int) strlen(msg);
    if (k < 0 || mlen > k - 11) {
        return NULL;
    }
    em[0] = 0;
    em[1] = 2;
    int ps = k - 3 - mlen;
    random_bytes(em + 2, ps);
    for (int i = 0; i < ps; i++) {
        while (em[2 + i] == 0) {
            random_bytes(em + 2 + i, 1);
        }
    }
    em[2 + ps] = 0;
    memcpy(em + 3 + ps, msg, mlen);
    nlimbs = (k + 3) / 4;
    bn n, m, c;
    to_bn(&n, nb, k);
    to_bn(&m, em, k);
    c = m;
    for (int i = 0; i < 16; i++) {
        bn_mulmod(&c, &c, &c, &n);
    }
    bn_mulmod(&c, &c, &m, &n);
    char *out = malloc(2 * k + 1);
    for (int i = 0; i < k; i++) {
        int pos = k - 1 - i;
        sprintf(out + 2 * i, "%02X", (c.d[pos / 4] >> (8 * (pos % 4))) & 0xff);
    }
    return out;
}

/* ---- JNI ---- */

#define FN(name) Java_com_melvitix_powerenter_PEJNILib_##name

JNIEXPORT jint JNICALL FN(createNativeKbdHandle)(JNIEnv *env, jobject self, jstring jname) {
    const char *name = jname ? (*env)->GetStringUTFChars(env, jname, NULL) : "";
    int found = -1, free_slot = -1;
    for (int i = 0; i < MAX_SLOTS; i++) {
        if (slots[i].used && strcmp(slots[i].name, name) == 0) {
            found = i;
            break;
        }
        if (!slots[i].used && free_slot < 0) {
            free_slot = i;
        }
    }
    if (found < 0 && free_slot >= 0) {
        found = free_slot;
        Kbd *k = &slots[found];
        k->modulus = NULL;
        reset(k);
        k->used = 1;
        snprintf(k->name, sizeof k->name, "%s", name);
    }
    if (jname) {
        (*env)->ReleaseStringUTFChars(env, jname, name);
    }
    return found;
}

JNIEXPORT void JNICALL FN(setNativeSurfaceCreated)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    if (k) shuffle(k);
}

JNIEXPORT void JNICALL FN(setNativeSurfaceChanged)(JNIEnv *env, jobject self, jint h, jint w, jint ht) {
    Kbd *k = slot(h);
    if (k && w > 0 && ht > 0) {
        k->width = (float) w;
        k->height = (float) ht;
    }
}

JNIEXPORT void JNICALL FN(setNativeDrawFrame)(JNIEnv *env, jobject self, jint h) {
}

JNIEXPORT void JNICALL FN(setNativeMaxlength)(JNIEnv *env, jobject self, jint h, jint v) {
    Kbd *k = slot(h);
    if (k) k->maxLength = v < 0 ? 0 : v > MAX_TEXT ? MAX_TEXT : v;
}

JNIEXPORT void JNICALL FN(setNativeMinlength)(JNIEnv *env, jobject self, jint h, jint v) {
    Kbd *k = slot(h);
    if (k) k->minLength = v;
}

JNIEXPORT void JNICALL FN(setNativeKbdRandom)(JNIEnv *env, jobject self, jint h, jboolean v) {
    Kbd *k = slot(h);
    if (k) {
        k->random = v ? 1 : 0;
        shuffle(k);
    }
}

JNIEXPORT void JNICALL FN(setNativeSoftKbdType)(JNIEnv *env, jobject self, jint h, jshort v) {
    Kbd *k = slot(h);
    if (k) k->type = v;
}

JNIEXPORT void JNICALL FN(setNativeSoftKbdMode)(JNIEnv *env, jobject self, jint h, jshort v) {
    Kbd *k = slot(h);
    if (k) k->mode = v;
}

JNIEXPORT void JNICALL FN(setNativeKbdhoveType)(JNIEnv *env, jobject self, jint h, jint type, jfloat w, jfloat ht) {
    Kbd *k = slot(h);
    if (k && w > 0 && ht > 0) {
        k->width = w;
        k->height = ht;
    }
}

JNIEXPORT void JNICALL FN(clearNativePlaintext)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    if (k) {
        memset(k->text, 0, sizeof k->text);
        k->len = 0;
    }
}

JNIEXPORT jint JNICALL FN(getNativePlaintextLenght)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    return k ? k->len : 0;
}

JNIEXPORT jint JNICALL FN(touchNativeEvent)(JNIEnv *env, jobject self, jint h, jint action, jfloat x, jfloat y) {
    Kbd *k = slot(h);
    if (!k) {
        return -3;
    }
    int key = key_at(k, x, y);
    switch (action) {
    case 0: /* ACTION_DOWN */
        k->pressed = key;
        return key == KEY_NONE ? -3 : -1;
    case 1: /* ACTION_UP */
        k->pressed = -1;
        if (key == KEY_NONE) {
            return y < k->height / 2 ? -2 : -3;
        }
        if (key == KEY_OK) {
            return -2;
        }
        if (key == KEY_DEL) {
            if (k->len == 0) {
                return -3;
            }
            k->text[--k->len] = 0;
            return 0;
        }
        if (k->len >= k->maxLength) {
            return -3;
        }
        k->text[k->len++] = (char) key;
        k->text[k->len] = 0;
        return 0;
    default:
        return -3;
    }
}

JNIEXPORT void JNICALL FN(onNativeDestroy)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    if (k) reset(k);
}

JNIEXPORT jstring JNICALL FN(getNativeCiphertext)(JNIEnv *env, jobject self, jint h, jstring jts) {
    Kbd *k = slot(h);
    if (!k) {
        return NULL;
    }
    const char *ts = jts ? (*env)->GetStringUTFChars(env, jts, NULL) : "";
    char msg[MAX_TEXT + 80];
    snprintf(msg, sizeof msg, "%s:%s", ts, k->text);
    if (jts) {
        (*env)->ReleaseStringUTFChars(env, jts, ts);
    }
    char *hex = rsa_encrypt_hex(k->modulus ? k->modulus : DEFAULT_MODULUS, msg);
    memset(msg, 0, sizeof msg);
    if (!hex) {
        return NULL;
    }
    jstring r = (*env)->NewStringUTF(env, hex);
    free(hex);
    return r;
}

JNIEXPORT jint JNICALL FN(plaintextNativeValidityCheck)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    if (!k) {
        return -1;
    }
    if (k->len == 0) {
        return -1;
    }
    if (k->len < k->minLength) {
        return -2;
    }
    return accepted(k) ? 0 : -3;
}

JNIEXPORT void JNICALL FN(setNativeAcceptType)(JNIEnv *env, jobject self, jint h, jstring jaccept) {
    Kbd *k = slot(h);
    if (!k || !jaccept) {
        return;
    }
    const char *a = (*env)->GetStringUTFChars(env, jaccept, NULL);
    snprintf(k->accept, sizeof k->accept, "%s", a);
    (*env)->ReleaseStringUTFChars(env, jaccept, a);
}

JNIEXPORT void JNICALL FN(setNativeEncryptType)(JNIEnv *env, jobject self, jint h, jint v) {
    Kbd *k = slot(h);
    if (k) k->encryptType = v;
}

JNIEXPORT void JNICALL FN(setNativePublicKeyType)(JNIEnv *env, jobject self, jint h, jstring jkey) {
    Kbd *k = slot(h);
    if (!k || !jkey) {
        return;
    }
    const char *key = (*env)->GetStringUTFChars(env, jkey, NULL);
    free(k->modulus);
    k->modulus = strdup(key);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
}

JNIEXPORT jstring JNICALL FN(getNativePlainHash)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    if (!k) {
        return NULL;
    }
    char out[65];
    sha256_hex(k->text, (size_t) k->len, out);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL FN(getNativeContentType)(JNIEnv *env, jobject self, jint h) {
    Kbd *k = slot(h);
    int t = 0;
    for (int i = 0; k && i < k->len; i++) {
        char c = k->text[i];
        t |= c >= '0' && c <= '9' ? 1 : c >= 'a' && c <= 'z' ? 2 : c >= 'A' && c <= 'Z' ? 4 : 8;
    }
    return t;
}

JNIEXPORT void JNICALL FN(setNativeEncryptFactor)(JNIEnv *env, jobject self, jint h, jstring factor) {
}
