#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
# 1. Unpacks every AAR that dependency:copy-dependencies copied to AAR_FILES_DIR/<scope>/ into
#    AARS_DIR/<scope>/<groupId.artifactId-version>/.
# 2. Unzips each AAR's classes.jar (and libs/*.jar) into CLASSES_DIR or, for test-scoped AARs,
#    TEST_CLASSES_DIR: both are on javac's and surefire's class path.
# 3. Packages the app res + the res of every non-test AAR with Debian's aapt (v1) into a resources
#    apk and generates R.java for the app package and every library package that has res or whose
#    classes use their own R class.
# Usage: aapt.sh MANIFEST APP_RES AAR_FILES_DIR AARS_DIR CLASSES_DIR TEST_CLASSES_DIR GEN_DIR OUT_AP_ FRAMEWORK_RES_APK
set -euo pipefail
manifest=$1 appres=$2 aarfiles=$3 aars=$4 classes=$5 testclasses=$6 gendir=$7 outapk=$8 framework=$9

manifest_pkg() {  # package attribute of an AndroidManifest.xml
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}

rm -rf "$aars"; mkdir -p "$aars" "$classes" "$testclasses"
resargs=(-S "$appres")        # in aapt v1 the first -S has the highest precedence
pkgs=()
shopt -s nullglob
for scopedir in "$aarfiles"/*/; do
  scope=$(basename "$scopedir")
  dest=$classes; [ "$scope" = test ] && dest=$testclasses
  for f in "$scopedir"*.aar; do
    d="$aars/$scope/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    [ "$scope" = test ] && continue
    pkg=$(manifest_pkg "$d/AndroidManifest.xml")
    [ -n "$pkg" ] || { echo "aapt.sh: no package in $d/AndroidManifest.xml" >&2; exit 1; }
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      resargs+=(-S "$d/res"); pkgs+=("$pkg")
    elif [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq "${pkg//.//}/R[\$]"; then
      pkgs+=("$pkg")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gendir"; mkdir -p "$gendir" "$(dirname "$outapk")"
assetargs=()
[ -d "$(dirname "$manifest")/assets" ] && assetargs=(-A "$(dirname "$manifest")/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${resargs[@]}" "${assetargs[@]}" \
  --extra-packages "$extra" -J "$gendir" -F "$outapk"
