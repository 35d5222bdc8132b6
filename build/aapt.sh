#!/usr/bin/env bash
# Puts the classes of every AAR dependency into target/classes and makes R and target/resources.ap_
# with aapt, linking the app's resources with those of the AARs (androidx ones apart: they clash
# with the support library's; their R classes are still generated).
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(-S src/main/res)
packages=com.yujiang.foil.android
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -n "$jar" -d $t/classes || [ $? -eq 11 ]; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && packages=$packages:$pkg
  if [[ $name != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
