#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven listed into the output folders, compiles the app's and
# the libraries' resources with aapt (R classes and resources.ap_), and tells Robolectric where
# they are. Run by Maven at generate-sources: bash android-resources.sh TARGET_DIR
set -euo pipefail
target=$1
out=$target/aar
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" "$target/tmp"
compile=$(tr ':' '\n' < "$target/aar-compile.txt")
res=()
packages=()
i=0
for aar in $(tr ':' '\n' < "$target/aar-all.txt"); do
    # numbered folders: two AARs can share a file name
    i=$((i + 1))
    unzip -qo "$aar" -d "$out/$i"
    classes=$target/test-classes
    if grep -qxF "$aar" <<< "$compile"; then
        classes=$target/classes
    fi
    for jar in "$out/$i"/classes.jar "$out/$i"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$classes"
        fi
    done
    if [ -d "$out/$i/res" ]; then
        res+=(-S "$out/$i/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$i/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -J "$target/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.pelvivia.oneplusscreen
EOF
