/*
 * Stand-in for the app's native ffmpeg builds, libffmpegvideocrop (FFmpegcmd.vidprovideocrop)
 * and libvidcommonone (videomakingcallingclass.videomakingfunc), which cannot be had here. The
 * pom builds this file under both names. Each call runs Debian's ffmpeg with the given argument
 * list, whose first element is the program's name as ffmpeg's main takes it, and returns
 * ffmpeg's exit status. The app's builds predate ffmpeg's autorotation, so VideoCropActivity
 * gives its crop in the stored frame's axes: -noautorotate keeps that.
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

static jint run(JNIEnv *env, jobjectArray args) {
	int n = (*env)->GetArrayLength(env, args), i, status = -1;
	char **argv = calloc(n + 2, sizeof(char *));
	argv[0] = "ffmpeg";
	argv[1] = "-noautorotate";
	for (i = 1; i < n; i++) {
		jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
		const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
		argv[i + 1] = strdup(chars);
		(*env)->ReleaseStringUTFChars(env, arg, chars);
	}
	/* ffmpeg reads commands from its input; the JVM's is not for it. */
	posix_spawn_file_actions_t actions;
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
	pid_t pid;
	if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0) {
		waitpid(pid, &status, 0);
	}
	posix_spawn_file_actions_destroy(&actions);
	for (i = 2; i <= n; i++) {
		free(argv[i]);
	}
	free(argv);
	return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint JNICALL Java_com_dalbenix_videocrop_FFmpegcmd_vidprovideocrop(JNIEnv *env, jclass cls, jobjectArray args) {
	return run(env, args);
}

JNIEXPORT jint JNICALL Java_com_dalbenix_videocrop_videomakingone_videomakingcallingclass_videomakingfunc(JNIEnv *env, jclass cls, jobjectArray args) {
	return run(env, args);
}
