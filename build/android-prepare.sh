#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes onto the class paths,
# res/ beside them), makes R and target/resources.ap_ with aapt, and fetches Cordova's framework
# sources (the plug-in's host) with npm pack. Run by Maven in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
cordova_version="$1"
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
res_args=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
      case "$name" in
        androidx.test*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
      esac
      unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ \
  --extra-packages com.torsarex.app.frameworklib:com.torsarex.app.userlib:com.torsarex.app.imlib:android.support.v7.recyclerview:android.support.compat:android.support.fragment:android.support.coreui
if [ ! -d $t/cordova/package/framework/src ]; then
  mkdir -p $t/cordova
  (cd $t/cordova && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf cordova-android-*.tgz)
fi
