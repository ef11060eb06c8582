/*
 * Stand-in for the native library HelpLoader of org.obletia.utils.macos.HelpLoader, whose real
 * counterpart hands help books to the macOS Help Viewer, a host this machine lacks. It registers
 * a book only by checking that its bundle folder exists, and opens one by printing what the
 * viewer would show.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static const char *chars(JNIEnv *env, jstring string)
{
	return string == NULL ? NULL : (*env)->GetStringUTFChars(env, string, NULL);
}

static void release(JNIEnv *env, jstring string, const char *utf)
{
	if (utf != NULL)
		(*env)->ReleaseStringUTFChars(env, string, utf);
}

/* bundleURL has the form file:///path/to/Bundle.app/, never null: HelpLoader builds it. */
JNIEXPORT jboolean JNICALL Java_org_obletia_utils_macos_HelpLoader_registerBook(JNIEnv *env, jobject self, jstring bundleURL)
{
	const char *url = chars(env, bundleURL);
	const char *path = url;
	struct stat info;
	jboolean exists;

	if (strncmp(path, "file://", 7) == 0)
		path += 7;
	exists = stat(path, &info) == 0 && S_ISDIR(info.st_mode);
	release(env, bundleURL, url);
	return exists;
}

JNIEXPORT jboolean JNICALL Java_org_obletia_utils_macos_HelpLoader_openBook(JNIEnv *env, jobject self, jstring bookname, jstring path, jstring anchor)
{
	const char *book = chars(env, bookname);
	const char *bookPath = chars(env, path);
	const char *bookAnchor = chars(env, anchor);

	if (book == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "org/obletia/utils/macos/NativeException"), "help book name is null");
		release(env, path, bookPath);
		release(env, anchor, bookAnchor);
		return JNI_FALSE;
	}
	printf("open help book \"%s\" at path %s, anchor %s\n", book, bookPath ? bookPath : "(none)", bookAnchor ? bookAnchor : "(none)");
	fflush(stdout);
	release(env, bookname, book);
	release(env, path, bookPath);
	release(env, anchor, bookAnchor);
	return JNI_TRUE;
}
