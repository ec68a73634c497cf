/* Stand-in for the iFlytek NLP engine, the native library "ies" behind com.iflytek.aipsdk.ies.IES (not served
 * anywhere): no network; the reply is computed from the input text, in the caller's charset (gbk or utf-8):
 * {"matchInfo":"{\"key\":[{\"mean\":\"content\",\"text\":\"<clause>\"},{\"mean\":\"number\",\"text\":\"<digits>\"}]}"} */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define IES_ERROR_CONFIG 10102
#define IES_ERROR_SESSION 10108
#define IES_ERROR_BUFFER 10117

static int sessions;

typedef struct {
    char *b;
    int n, cap, over, keys;
} out_t;

static void put(out_t *o, char c)
{
    if (o->n < o->cap - 1)
        o->b[o->n++] = c;
    else
        o->over = 1;
}

static void raw(out_t *o, const char *s)
{
    while (*s)
        put(o, *s++);
}

/* One byte of the outer JSON string. */
static void outer(out_t *o, unsigned char c)
{
    if (c == '"' || c == '\\')
        put(o, '\\');
    put(o, c);
}

static void outers(out_t *o, const char *s)
{
    while (*s)
        outer(o, *s++);
}

/* One byte of a string of the inner JSON: escaped for it, then again for the outer string. */
static void inner(out_t *o, unsigned char c)
{
    char u[8];
    if (c == '"' || c == '\\') {
        outer(o, '\\');
        outer(o, c);
    } else if (c < 0x20) {
        snprintf(u, sizeof u, "\\u%04x", c);
        outers(o, u);
    } else {
        outer(o, c);
    }
}

/* Bytes of the character at s[i]: a GBK byte >= 0x81 leads two, UTF-8 by its lead byte. */
static int charlen(const unsigned char *s, int i, int n, int gbk)
{
    int c = s[i], l = 1;
    if (gbk && c >= 0x81)
        l = 2;
    else if (!gbk && c >= 0xf0)
        l = 4;
    else if (!gbk && c >= 0xe0)
        l = 3;
    else if (!gbk && c >= 0xc0)
        l = 2;
    return l < n - i ? l : n - i;
}

/* A key; the multibyte characters of its text are copied verbatim. */
static void key(out_t *o, const char *mean, const unsigned char *t, int n, int gbk)
{
    int i, k, l;
    if (o->keys++)
        outer(o, ',');
    outers(o, "{\"mean\":\"");
    outers(o, mean);
    outers(o, "\",\"text\":\"");
    for (i = 0; i < n; i += l) {
        l = charlen(t, i, n, gbk);
        if (l == 1)
            inner(o, t[i]);
        else
            for (k = 0; k < l; k++)
                put(o, t[i + k]);
    }
    outers(o, "\"}");
}

static int is_punct(const unsigned char *s, int l, int gbk)
{
    static const char *gb[] = {"\xa3\xac", "\xa1\xa3", "\xa3\xa1", "\xa3\xbf", "\xa3\xbb"};
    static const char *u8[] = {"\xef\xbc\x8c", "\xe3\x80\x82", "\xef\xbc\x81", "\xef\xbc\x9f", "\xef\xbc\x9b"};
    int k;
    if (l == 1)
        return s[0] && strchr(",.!?;", s[0]) != NULL;
    for (k = 0; k < 5; k++)
        if ((gbk && l == 2 && !memcmp(s, gb[k], 2)) || (!gbk && l == 3 && !memcmp(s, u8[k], 3)))
            return 1;
    return 0;
}

/* A clause, trimmed of ASCII blanks: its content key, then one number key per run of ASCII digits. */
static void clause(out_t *o, const unsigned char *s, int n, int gbk)
{
    int i = 0, l, d;
    while (n > 0 && (*s == ' ' || *s == '\t' || *s == '\r' || *s == '\n')) {
        s++;
        n--;
    }
    while (n > 0 && (s[n - 1] == ' ' || s[n - 1] == '\t' || s[n - 1] == '\r' || s[n - 1] == '\n'))
        n--;
    if (n == 0)
        return;
    key(o, "content", s, n, gbk);
    while (i < n) {
        for (d = i; d < n && s[d] >= '0' && s[d] <= '9'; d++)
            ;
        if (d > i) {
            key(o, "number", s + i, d - i, gbk);
            i = d;
        } else {
            l = charlen(s, i, n, gbk);
            i += l;
        }
    }
}

static int is_gbk(JNIEnv *env, jstring params)
{
    int gbk = 1;
    const char *p, *e;
    if (!params)
        return 1;
    p = (*env)->GetStringUTFChars(env, params, NULL);
    e = strstr(p, "\"encode\"");
    if (e) {
        e += 8;
        while (*e == ' ' || *e == ':' || *e == '"')
            e++;
        gbk = strncasecmp(e, "utf-8", 5) && strncasecmp(e, "utf8", 4);
    }
    (*env)->ReleaseStringUTFChars(env, params, p);
    return gbk;
}

static jint reply(JNIEnv *env, jcharArray sid, jbyteArray in, jbyteArray out, jstring params)
{
    jchar first = 0;
    int n, i, start, l, gbk;
    unsigned char *s;
    out_t o = {0};
    if (sid && (*env)->GetArrayLength(env, sid) > 0)
        (*env)->GetCharArrayRegion(env, sid, 0, 1, &first);
    if (!first || !out)
        return IES_ERROR_SESSION;
    gbk = is_gbk(env, params);
    n = in ? (*env)->GetArrayLength(env, in) : 0;
    s = malloc(n + 1);
    if (n)
        (*env)->GetByteArrayRegion(env, in, 0, n, (jbyte *) s);
    o.cap = (*env)->GetArrayLength(env, out);
    o.b = calloc(o.cap + 1, 1);
    raw(&o, "{\"matchInfo\":\"");
    outers(&o, "{\"key\":[");
    for (i = start = 0; i < n; i += l) {
        l = charlen(s, i, n, gbk);
        if (is_punct(s + i, l, gbk)) {
            clause(&o, s + start, i - start, gbk);
            start = i + l;
        }
    }
    clause(&o, s + start, n - start, gbk);
    outers(&o, "]}");
    raw(&o, "\"}");
    (*env)->SetByteArrayRegion(env, out, 0, o.cap, (jbyte *) o.b);
    free(s);
    free(o.b);
    return o.over ? IES_ERROR_BUFFER : 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESInit(JNIEnv *env, jobject self, jstring configPath)
{
    const char *path;
    FILE *f;
    if (!configPath)
        return IES_ERROR_CONFIG;
    path = (*env)->GetStringUTFChars(env, configPath, NULL);
    f = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, configPath, path);
    if (!f)
        return IES_ERROR_CONFIG;
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESCreate(JNIEnv *env, jobject self, jcharArray sessionId, jstring params)
{
    char id[32];
    jchar buf[256] = {0};
    int i, len;
    if (!sessionId)
        return IES_ERROR_SESSION;
    len = (*env)->GetArrayLength(env, sessionId);
    if (len > 256)
        len = 256;
    snprintf(id, sizeof id, "ies-session-%d", ++sessions);
    for (i = 0; id[i] && i < len - 1; i++)
        buf[i] = (jchar) id[i];
    (*env)->SetCharArrayRegion(env, sessionId, 0, len, buf);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESProcess(JNIEnv *env, jobject self, jcharArray sessionId, jbyteArray input, jbyteArray output, jstring params)
{
    return reply(env, sessionId, input, output, params);
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESInterpret(JNIEnv *env, jobject self, jcharArray sessionId, jbyteArray input, jbyteArray output, jstring params)
{
    return reply(env, sessionId, input, output, params);
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESReset(JNIEnv *env, jobject self, jcharArray sessionId, jstring params)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESDestroy(JNIEnv *env, jobject self, jcharArray sessionId)
{
    jchar buf[256] = {0};
    int len;
    if (!sessionId)
        return 0;
    len = (*env)->GetArrayLength(env, sessionId);
    (*env)->SetCharArrayRegion(env, sessionId, 0, len > 256 ? 256 : len, buf);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_aipsdk_ies_IES_IESFini(JNIEnv *env, jobject self)
{
    return 0;
}
