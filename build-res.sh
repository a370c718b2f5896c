#!/bin/bash
# Called by the pom (generate-sources): unpacks the AARs that Maven copied to <target>/aar, puts
# their classes on the class paths, links their res/ with the app's through aapt2 into
# <target>/resources.ap_ and R.java files, and writes Robolectric's test_config.properties.
# Usage: build-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/r"
mkdir -p "$x/flat" "$target/classes" "$target/test-libs" "$target/generated-sources/r"

overlays=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo -d "$x/$name" "$aar"
    # androidx.test (from Robolectric) serves the tests only, from test-libs; the rest is the app's.
    classes=$target/classes
    [[ $name == androidx.test.* ]] && classes=$target/test-libs
    for jar in "$x/$name"/classes.jar "$x/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo -d "$classes" "$jar" -x 'META-INF/*'
    done
    [[ $name == androidx.test.* ]] && continue
    if [ -d "$x/$name/res" ] && [ -n "$(ls -A "$x/$name/res")" ]; then
        aapt2 compile --dir "$x/$name/res" -o "$x/flat/$name.zip"
        overlays+=(-R "$x/flat/$name.zip")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/$name/AndroidManifest.xml" | head -1)")
done

aapt2 compile --dir "$base/src/main/res" -o "$x/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay --manifest "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${overlays[@]}" -R "$x/flat/app.zip" --extra-packages "$extra" \
    --java "$target/generated-sources/r" -o "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=thisone.com.thisone
EOF
