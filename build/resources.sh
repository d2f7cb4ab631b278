#!/usr/bin/env bash
# Links the app's res/ with the resources of the AARs it uses (unpacked by Maven into target/aar),
# makes R classes (the app's, each AAR package's and the liveness sample's), and puts the AARs' classes where javac and the tests find them.
set -eu
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/generated-sources/r $t/classes/com/android/tools
S=(); X=()
for f in $t/aar/*.aar; do d=$t/aar/$(basename "$f" .aar); [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }; done
for d in $t/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null)
  if [ -d "$d/res" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/values.xml 2>/dev/null || true
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    X+=("$pkg")
    case "$pkg" in android.support.*|android.arch.*) ;; *) S+=(-S "$d/res") ;; esac
  fi
done
# The silent-liveness screen imports its R from the sample package it came with: same resources.
X+=(com.sensetime.sample.common.silent)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${X[*]}")"
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dradador.jxpolice
P
# The silent-liveness engine's stand-in: one JNI library (stubs/native) under both names the SDK loads,
# built with the JDK that runs javac (JAVA_HOME, set by the pom) for surefire's java.library.path.
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $t/native
for n in stidsilent_liveness jni_liveness_silent; do
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/silent_liveness.c -o $t/native/lib$n.so
done
